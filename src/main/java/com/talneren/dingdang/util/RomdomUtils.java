/*
 * Builds random identifiers: getUser returns 18 decimal digits and getDialogId 19, each digit
 * drawn separately from Random so leading zeros can occur, and getRand returns a random UUID
 * without hyphens, 32 hexadecimal characters.
 */
package com.talneren.dingdang.util;

import java.util.Random;
import java.util.UUID;

public class RomdomUtils {

    public static String getUser(){
        Random rand = new Random();

        String str = "";
        for (int i = 0; i < 18; i++) {
            int num = rand.nextInt(10);
            str = str + num;
        }
        return str.toUpperCase();
    }

    public static String getDialogId(){
        Random rand = new Random();

        String str = "";
        for (int i = 0; i < 19; i++) {
            int num = rand.nextInt(10);
            str = str + num;
        }
        return str.toUpperCase();
    }

    public static String getRand() {
        String s = UUID.randomUUID().toString();
        return s.replaceAll("-", "");
    }

}

/*
 * Serializable holder that pairs a name and id with two int values, res and res_u, all set once by
 * its constructor.
 */
package com.talneren.dingdang;

import java.io.Serializable;

public class NewTrainsAbilityBeen implements Serializable {
    public String name;
    public int id;
    public int res;
    public int res_u;

    public NewTrainsAbilityBeen(String name, int id, int res, int res_u) {
        this.name = name;
        this.id = id;
        this.res = res;
        this.res_u = res_u;
    }
}

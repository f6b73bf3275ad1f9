package com.pelnotec.xinstall.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import com.pelnotec.xinstall.internal.model.JsonRecord;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonLineFile {

    public static JSONArray readJsonLines(File inputFile) {
        JSONArray jsonLines = new JSONArray();
        if (!inputFile.exists()) return jsonLines;
        FileReader reader = null;
        BufferedReader bufferedReader = null;
        try {
            reader = new FileReader(inputFile);
            bufferedReader = new BufferedReader(reader);
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                JSONObject json = null;
                try {
                    json = new JSONObject(line);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (null != json) {
                    jsonLines.put(json);
                }
            }
        } catch (IOException e) {
        } finally {
            try {
                if (null != reader) {
                    reader.close();
                }
                if (null != bufferedReader) {
                    bufferedReader.close();
                }
            } catch (IOException e) {
            }
        }
        return jsonLines;
    }

    public static boolean appendJsonLine(File outputFile, JsonRecord record) {
        FileWriter writer = null;
        BufferedWriter bufferedWriter = null;

        try {
            if (!outputFile.exists()) {
                outputFile.getParentFile().mkdirs();
                outputFile.createNewFile();
            }

            //超过1M,清空旧记录
            if (outputFile.length() >= 1024 * 1024) {
                outputFile.delete();
                outputFile.createNewFile();
            }

            writer = new FileWriter(outputFile, true);
            bufferedWriter = new BufferedWriter(writer);

            bufferedWriter.write(record.toJson().toString());
            bufferedWriter.newLine();

            bufferedWriter.flush();

            return true;
        } catch (IOException e) {
        } finally {
            try {
                if (null != bufferedWriter) {
                    bufferedWriter.close();
                }
                if (null != writer) {
                    writer.close();
                }
            } catch (IOException e2) {
            }
        }
        return false;
    }
}

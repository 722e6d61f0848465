/*
 * Holds two file helpers: a recursive disk-size measure in megabytes, and a loader that reads the
 * bundled address.json asset into a JSONArray through the application's AssetManager.
 */
package com.evronia.administrator.absclient.utils;

import android.content.res.AssetManager;

import com.evronia.administrator.absclient.application.AbsApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONException;

public class FileUtil {

    public static double getSize(File f) {
        double size = 0;
        // A null or missing path prints a notice and contributes 0 to the total.
        if (f != null && f.exists()) {
            if (!f.isFile()) {
                // Directories sum their children recursively; a null listing counts as empty.
                File[] files = f.listFiles();
                for (int i = 0; files != null && i < files.length; i++) {
                    size = size + getSize(files[i]);
                }

            } else {
                size = f.length();
                // Bytes become fractional megabytes, so a 524288-byte file adds 0.5.
                size = size / 1024 / 1024;
                System.out.println(f.getName() + " : " + size + "MB");
            }
        } else System.out.println("文件或者文件夹不存在，请检查路径是否正确！");

        return size;

    }

    public static JSONArray getAssetsAddress() {
        StringBuilder sb = new StringBuilder();
        AssetManager am = AbsApplication.getInstance().getApplicationContext().getAssets();
        // try-with-resources closes the reader on every path; lines are joined without separators
        // before parsing.
        try (BufferedReader br = new BufferedReader(new InputStreamReader(am.open("address.json")))) {
            String next = "";
            while (null != (next = br.readLine())) {
                sb.append(next);
            }
            return new JSONArray(sb.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            sb.delete(0, sb.length());
        } catch (IOException e) {
            e.printStackTrace();
            sb.delete(0, sb.length());
        }

        // Reached only after an IOException or JSONException, so callers must handle null.
        return null;
    }
}

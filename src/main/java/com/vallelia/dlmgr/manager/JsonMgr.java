/*
 * Saves objects as JSON text files and reads them back with Gson. Every file lives in
 * Constants.DATADIR, and its name gets a ".data" suffix. writeData creates the folder if needed
 * and overwrites the file. The three readers map the same name to the same path and return a typed
 * object, an object built from a generic Type, or the raw text. Failures are caught inside each
 * method and show up only as null, an empty string or false.
 */
package com.vallelia.dlmgr.manager;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.vallelia.dlmgr.common.Constants;
import com.vallelia.dlmgr.common.LogHelper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.lang.reflect.Type;

/**
 *
 * 文件数据保存。
 * 存数据，取数据
 * 默认路径是Constants.DATADIR
 *
 */

public class JsonMgr {

    /**
     * One shared Gson instance serves every read and write in this class.
     */
    public static Gson mGson = new Gson();

	/**
	 * 创建目录
	 * */
	public static void initDataDir() {
		// Any error, and a false result from mkdirs, is ignored here; a later file open then fails
		// and is handled by its caller.
		try {
			File dataDir = new File(Constants.DATADIR);
			if (!dataDir.exists()) {
				dataDir.mkdirs();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /************************************************************
     *
     * 取数据
     *
     *
     ************************************************************/
    public static <T> Object readJsonData(String fileName, Class<T> classOfT){
        // Returns null when the file is missing, empty or cannot be parsed, so callers must check
        // for null. Each line gets "\n" appended, so the rebuilt text ends with a newline, which
        // Gson ignores.
        Object data = null;
        try {
            String filepath = Constants.DATADIR + fileName + ".data";
            File f = new File(filepath);
            if (f.exists()) {
                InputStream instream = new FileInputStream(filepath);
                InputStreamReader inputreader = new InputStreamReader(instream);
                BufferedReader bufreader = new BufferedReader(inputreader);
                String line = "";
                String jsonstr = "";

                try {
                    while ((line = bufreader.readLine()) != null){
                        jsonstr += line + "\n";
                    }
                } finally {
                    // Closing the underlying stream ends the read; the reader wrappers hold no
                    // other resource.
                    instream.close();
                }

                // An empty file gives an empty string and leaves data as null, with no parse
                // attempted.
                if(!TextUtils.isEmpty(jsonstr)){
                    data = mGson.fromJson(jsonstr, classOfT);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Takes a Type instead of a Class so generic collections, for example a list built with Gson's
     * TypeToken, keep their element type on deserialisation.
     */
    public static Object readJsonDataList(String fileName, Type type){
        Object data = null;
        try {
            String filepath = Constants.DATADIR + fileName + ".data";
            File f = new File(filepath);
            if (f.exists()) {
                InputStream instream = new FileInputStream(filepath);
                InputStreamReader inputreader = new InputStreamReader(instream);
                BufferedReader bufreader = new BufferedReader(inputreader);
                String line = "";
                String jsonstr = "";

                try {
                    while ((line = bufreader.readLine()) != null){
                        jsonstr += line + "\n";
                    }
                } finally {
                    instream.close();
                }

                if(!TextUtils.isEmpty(jsonstr)){
                    data = mGson.fromJson(jsonstr, type);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Unlike the other readers, a missing file gives "" rather than null, and the text is returned
     * without parsing.
     */
    public static String readJsonString(String fileName){
        String jsonstr = "";
        try {
            String filepath = Constants.DATADIR + fileName + ".data";
            File f = new File(filepath);
            if (f.exists()) {
                InputStream instream = new FileInputStream(filepath);
                InputStreamReader inputreader = new InputStreamReader(instream);
                BufferedReader bufreader = new BufferedReader(inputreader);
                String line = "";

                try {
                    while ((line = bufreader.readLine()) != null){
                        jsonstr += line + "\n";
                    }
                } finally {
                    instream.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonstr;
    }


    /************************************************************
     *
     * 存数据
     *
     *
     ************************************************************/
    public static boolean writeData(Object obj, String fileName) {
    	boolean ret = false;
    	// Timed in whole seconds, so a write under one second logs 0.
    	long startTm = System.currentTimeMillis() / 1000;    
        // A null object skips everything and returns false without touching the disk.
        if(obj != null){
            BufferedReader in = null;
            BufferedWriter out = null;
            try {            	
                // An empty name returns false before the folder is created or any file is opened;
                // the finally block still runs, with both streams null.
                if(TextUtils.isEmpty(fileName)){
                    return false;
                }
                
                // 存数据
                initDataDir();
                // For example, "DownloadManager.pref" becomes DATADIR +
                // "DownloadManager.pref.data".
                String filepath = Constants.DATADIR + fileName + ".data";
                String value = mGson.toJson(obj);
                
                in = new BufferedReader(new StringReader(value));
                // FileWriter truncates any existing file, so each save replaces the whole previous
                // content.
                out = new BufferedWriter(new FileWriter(filepath));
                int c;
                char[] buffer = new char[1024];
                // Copies the JSON in chunks of up to 1024 chars; c is the count actually read, so
                // a short last chunk is written exactly.
                while((c = in.read(buffer)) != -1){
                    out.write(buffer, 0, c);
                }

                ret = true;

            }catch (IOException e) {
                // write failed, streams are closed below and false is returned
            } finally {
				// Flushing before closing pushes the buffered tail to the file; the writer is
				// closed first because it is the one that holds the file.
				try {
					if (out != null) {
						out.flush();
						out.close();
					}
					if (in != null) {						
						in.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
        }
        
        // The time is logged only after a successful write.
        if (ret) {
            long endTm = System.currentTimeMillis() / 1000;
    	    LogHelper.d(JsonMgr.class.getName(), (endTm - startTm) + " 耗时");
        }
        return ret;
    }

}

/*
 * Stores small strings as single files in an "im" folder under external storage, and passes each
 * one through EncryptUtil with a fixed key. putString creates the folder and file if needed,
 * overwrites the file with one writeUTF record, and getString reads that record back with readUTF,
 * so getString can only read files written by putString. remove deletes one named file; clear
 * deletes the whole folder, which the next putString recreates.
 */
package com.brirevan.deal.message.util;

import android.os.Environment;
import android.text.TextUtils;

import com.brirevan.im.core.common.LogTag;
import com.brirevan.log.LogUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class SDCardFile {

	private static final String TAG = LogTag.tag("SDCardFile");

	//密钥
	private static final String secretKey = "secret_key_im";
	/**
	 * Built once when the class loads; the trailing slash lets remove join it to a file name by
	 * plain concatenation.
	 */
	private static final String SDCARD_DIR = Environment.getExternalStorageDirectory().getPath() + "/im/";

	public interface Key {
		String DEVICE_ID = "device_id";
		String REGIST_INFO = "register_info";
	}

	/**
	 * 递归删除文件或目录，返回计数
	 */
	private static int deleteAll(String path){
		File f  = new File(path);
		if (!f.exists()){
			return 0;
		}
		// Counts this entry plus everything below it, whether or not each delete succeeds; a
		// folder holding two files gives 3.
		int count = 1;
		if(f.isDirectory()){
			File[] file = f.listFiles();
			if(file != null){
				for (File iFile : file) {
					count += deleteAll(iFile.getAbsolutePath());
				}
				// Children are deleted first because File.delete cannot remove a directory that
				// still has entries.
				f.delete();
				LogUtil.i(TAG, "delete file:" + f.getName());
			}
			else{
				// listFiles returned null, so the contents could not be listed and only the
				// directory itself is tried.
				f.delete();
				LogUtil.i(TAG, "delete file:" + f.getName());
			}
		}
		else{
			f.delete();
			LogUtil.i(TAG, "delete file:" + f.getName());
		}
		return count;
	}
	/**
	 * <br/>功能简述:删除一条数据
	 * @param fileName
	 */
	public static void remove(final String fileName){
		File f = new File(SDCARD_DIR + fileName);
		if(f.exists())
			f.delete();
	}
	/**
	 * <br/>功能简述:清除所有数据
	 */
	public static void clear(){
		deleteAll(SDCARD_DIR);
	}

	/**
	 * <br/>功能简述:保存指定文件的内容
	 * @param fileName 文件名称
	 * @param fileInfo 文件内容
	 */
	public static void putString(final String fileName, String fileInfo){
		// Both null and empty content are refused, so no empty record is written.
		if(TextUtils.isEmpty(fileInfo)){
			LogUtil.e(TAG, "save to sdcard fail,fileInfo is null。fileName:" + fileName);
			return;
		}
		File file = new File(SDCARD_DIR);
		if(!file.exists())
			file.mkdirs();
		file = new File(SDCARD_DIR,fileName);
		// A failed create is only logged; the FileOutputStream below still opens the file,
		// creating it if needed.
		if(!file.exists())
			try {
				file.createNewFile();
			} catch (IOException e) {
				LogUtil.e(TAG, e);
			}
		FileOutputStream out = null;
		DataOutputStream dos = null;
		try {
			// Opened without append, so any earlier content is replaced.
			out = new FileOutputStream(file);
			// writeUTF writes a two-byte length before the text, which caps it at 65535 encoded
			// bytes; longer text throws an IOException that is logged below.
			dos = new DataOutputStream(out);
			//对fileInfo进行加密
			dos.writeUTF(new String(EncryptUtil.encrypt(fileInfo.getBytes(), secretKey.getBytes())));
			LogUtil.i(TAG, "save to sdcard successful,fileName:" + fileName);
		} catch (IOException e) {
			LogUtil.e(TAG, "save to sdcard fail,fileName:" + fileName, e);
		} finally {
			try {
				if (dos != null) {
					dos.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				LogUtil.e(TAG, e);
			}
		}
		
	}

	/**
	 * <br/>功能简述:获取指定文件的内容
	 * @param fileName 文件名称
	 * @return 文件内容
	 */
	public static String getString(final String fileName){
		// Returns null when the file is missing or reading fails.
		File file = new File(SDCARD_DIR,fileName);
		String fileInfo = null;
		if(!file.exists()){
			LogUtil.i(TAG, "read from sdcard fail。fileName:" + fileName);
			return fileInfo;
		}
		FileInputStream in = null;
		DataInputStream dis = null;
		try {	
			in = new FileInputStream(file);
			dis = new DataInputStream(in);
			//读取文件内容，并对其进行解密
			fileInfo = new String(EncryptUtil.decrypt((dis.readUTF()).getBytes(), secretKey.getBytes()));
		} catch (IOException e) {
			LogUtil.e(TAG, "read from sdcard fail。fileName:" + fileName, e);
		} finally {
			try {
				if (dis != null) {
					dis.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				LogUtil.e(TAG, e);
			}
		}
		LogUtil.i(TAG, "read from sdcard successful,fileName:" + fileName);
		return fileInfo;	
	}
}

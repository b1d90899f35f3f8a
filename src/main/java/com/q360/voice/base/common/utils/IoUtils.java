/*
 * File and stream helpers: writeString and writeToFile replace a file's contents from a stream,
 * readFileBytes and readAllBytes load a whole file or stream into memory, and copyStream does the
 * buffered copying. Most methods report failure by returning false or null instead of throwing.
 * None of them closes an input stream it is given; readFileBytes closes only the stream it opens
 * itself.
 */
package com.q360.voice.base.common.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IoUtils {

	public static boolean writeString(String string, String absPath) throws IOException {

			ByteArrayInputStream inputStream = new ByteArrayInputStream(string.getBytes("UTF-8"));
			return writeToFile(inputStream, absPath);
	}

	/**
	 * An existing file is deleted first and the output stream then recreates it; for a new file,
	 * the parent directories are created. Any exception returns false, including the one thrown
	 * when a bare relative name has a null parent.
	 */
	public static boolean writeToFile(InputStream input, String absPath) {
		FileOutputStream output = null;
		try {
			File file = new File(absPath);
			if (file.exists()) {
				file.delete();
			} else {
				File parentdir = file.getParentFile();
				if (!parentdir.exists()){
					parentdir.mkdirs();
				}
				file.createNewFile();
			}
			output = new FileOutputStream(file);
			copyStream(input, output);
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			closeQuietly(output);
		}
	}

	/**
	 * Returns null for a null name, for a missing file, or when readAllBytes hits a read error.
	 */
	public static byte []readFileBytes(String filename){
		if (filename == null) {
			return null;
		}

		File file=new File(filename);
		if (!file.exists()) {
			return null;
		}

		FileInputStream in = null;
		try {
			in = new FileInputStream(filename);
			byte[]data=readAllBytes(in);
			return data;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return null;
	}

	/**
	 * Reads in 1024-byte chunks until end of stream; an IOException partway through discards what
	 * was read and returns null. Closing a ByteArrayOutputStream has no effect, so toByteArray
	 * after close still works.
	 */
	public static byte[] readAllBytes(InputStream inStream){
		ByteArrayOutputStream bytes=new ByteArrayOutputStream();
		try {
			byte[]buffer=new byte[1024];
			int len;
			while ((len=inStream.read(buffer))!=-1) {
				bytes.write(buffer,0,len);
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}finally {
			try {
				bytes.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bytes.toByteArray();
	}

	/**
	 * The final flush is needed, or bytes still in the BufferedOutputStream's buffer never reach
	 * output; neither stream is closed, which is left to the caller.
	 */
	public static void copyStream(InputStream input, OutputStream output) throws IOException {
		BufferedInputStream bis = new BufferedInputStream(input);
		BufferedOutputStream bos = new BufferedOutputStream(output);
		byte temp[] = new byte[4 * 1024];
		int i = 0;
		while ((i = bis.read(temp)) != -1) {
			bos.write(temp, 0, i);
		}
		bos.flush();
	}

	/**
	 * Close errors are swallowed, and null is ignored.
	 */
	public static void closeQuietly(Closeable closeable) {
		try {
			if (closeable != null) {
				closeable.close();
			}
		} catch (Exception e) {
		}
	}

}

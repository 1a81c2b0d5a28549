package com.dorlezo.medicapp.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class JSONUtil 
{
	/**
	 * Reads all the content from a stream, returning it as a string.
	 */
	public static String readAll(InputStream is) throws IOException 
	{
		if (is == null) 
		{
			throw new IllegalArgumentException(JSONUtil.class.getName() + ".readAll() was passed a null stream!");
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		while (true) 
		{
			// Bytes are collected first and decoded as UTF-8 once at the end, so multi-byte
			// characters are never split. The stream is not closed here.
			int rc = is.read();
			if (rc < 0)
				break;
			bytes.write(rc);
		}
		return bytes.toString("UTF-8");
	}
}

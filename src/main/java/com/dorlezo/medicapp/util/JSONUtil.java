package com.dorlezo.medicapp.util;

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
		StringBuilder sb = new StringBuilder();
		while (true) 
		{
			int rc = is.read();
			if (rc < 0)
				break;
			sb.append((char) rc);
		}
		return sb.toString();
	}
}

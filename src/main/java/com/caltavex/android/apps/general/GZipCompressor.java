/*
 * Turns Base64 text holding gzip data back into a string: it decodes, gunzips, then reads
 * characters through an InputStreamReader using the platform default charset.
 */
package com.caltavex.android.apps.general;

import android.util.Base64;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;

public class GZipCompressor {

	public static String decompress(String compressedData) throws IOException { 
		
		 // Invalid Base64 makes Base64.decode throw IllegalArgumentException; empty or non-gzip
		 // bytes make the GZIPInputStream constructor throw an IOException.
		 final byte[] compressed = Base64.decode(compressedData, Base64.DEFAULT);
	     ByteArrayInputStream byteInputStream = new ByteArrayInputStream(compressed);
	     GZIPInputStream zInput = new GZIPInputStream(byteInputStream);
	     final BufferedReader input = new BufferedReader(new InputStreamReader(zInput));
	    
	     final StringBuffer result = new StringBuffer();    
	     
	     // Characters are copied as read, so line breaks are kept.
	     while (true) {
	        final int ch = input.read();
	        if (ch == -1) {
	             break;
	        }
	        result.append((char) ch);
	    }
	    
	     return result.toString();
	
	}
}

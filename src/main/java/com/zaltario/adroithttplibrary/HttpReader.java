package com.zaltario.adroithttplibrary;

import java.io.IOException;
import java.io.InputStreamReader;

/**
 * This callback method is used to read the InputStream returned by the server.
 *
 * @param reader
 *            InputStreamReader from server which has the data returned
 * @return Object (User defined) read from the stream
 * @throws IOException
 *             when reading the stream fails
 */
public interface HttpReader {
	// implementations return the object they read from the stream
	public Object readInputStream(InputStreamReader reader) throws IOException;
}

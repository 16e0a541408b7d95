package com.base.download;

import org.apache.http.impl.DefaultHttpServerConnection;

/**
 * Server side of one accepted socket of the local file server.
 */
public class SWHttpServerConnection extends DefaultHttpServerConnection {
}

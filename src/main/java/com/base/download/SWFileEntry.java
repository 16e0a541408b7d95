package com.base.download;

import org.apache.http.entity.InputStreamEntity;

import java.io.FileInputStream;

/**
 * Response body of the local file server: the given number of bytes from an already positioned
 * file stream, which is closed once written.
 */
public class SWFileEntry extends InputStreamEntity {

    public SWFileEntry(FileInputStream in, long length) {
        super(in, length);
    }
}

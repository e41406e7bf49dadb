package com.atlassian.util.log.analysis;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * An InputStream over the named file.
 */
class SmartFileInputStream extends FileInputStream
{
    /**
     * Adds nothing to FileInputStream. A missing file throws FileNotFoundException here.
     */
    SmartFileInputStream(String fileName) throws FileNotFoundException
    {
        super(fileName);
    }
}

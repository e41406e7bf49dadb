package com.atlassian.util.log.analysis;

import java.io.FileInputStream;
import java.util.Properties;

/**
 * This object creates a Properties object that is loaded
 * by an XML file version of a properties file.
 */
public class XMLPropertiesFileReader
{
    private final String fileName;

    XMLPropertiesFileReader(String fileName)
    {
        this.fileName = fileName;
    }

    Properties getProperties()
    {
        final Properties result = new Properties();
        //CHECKSTYLE:OFF - Throws Exception, so we nail it
        if (!Util.isBlank(fileName))
        {
            try
            {
                FileInputStream inputStream = new FileInputStream(fileName);

                // Expects the properties XML format. loadFromXML closes the stream afterwards. A
                // missing file or bad XML is rethrown unchecked.
                result.loadFromXML(inputStream);
            }
            catch (Exception e)
            {
                throw new RuntimeException(e);
            }
        }
        //CHECKSTYLE:ON
        return result;
    }

}

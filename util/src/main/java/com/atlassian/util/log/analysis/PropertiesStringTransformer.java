package com.atlassian.util.log.analysis;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * A <code>StringTransformer</code> implmentation that applies a chain of string tranformations that are pulled from a
 * a properties file. The string from the properties file should be a regular expression and then the
 * properyt values should be the substitution. So, for instance, if properties file contains
 * <pre>
 * FOO=Bar
 * <pre>
 * and the incoming string is <code>FOO</code> then the result of the transform will be 'Bar'
 */
public class PropertiesStringTransformer implements StringTransformer
{
    private final StringTransformerList transformer;

    /**
     * A blank file name yields empty properties, so the result returns its input unchanged.
     */
    PropertiesStringTransformer(final String propertiesFileName)
    {
        this(new XMLPropertiesFileReader(propertiesFileName).getProperties());
    }

    PropertiesStringTransformer(Properties properties)
    {
        List<RegexStringTransformer> transformers = new ArrayList<RegexStringTransformer>(properties.size());
        // Properties is a Hashtable, so keys arrive in hash order rather than file order. The
        // chain applies the regexes in that order. A non-String key fails the cast below.
        for (Object obj : properties.keySet())
        {
            String key = (String) obj;
            transformers.add(new RegexStringTransformer(key, properties.getProperty(key)));
        }
        transformer = new StringTransformerList(transformers);
    }

    /** {@inheritDoc}*/
    public String transform(String input)
    {
        return transformer.transform(input);
    }

}

package com.atlassian.util.log.analysis;

import java.util.regex.Pattern;

/**
 * Perform a simple regex replacement on a string (one string regex to one string replacement)
 */
class RegexStringTransformer implements StringTransformer
{
    private final Pattern pattern;
    private final String replacement;

    /**
     * A malformed regex throws PatternSyntaxException here, at construction rather than on first
     * transform.
     */
    RegexStringTransformer(String regex, String replacement)
    {
        this.pattern = Pattern.compile(regex);
        this.replacement = replacement;
    }

    public String transform(String input)
    {
        // In the replacement, $n refers to capture groups and backslash escapes, so a literal $ or
        // \ must be escaped.
        return pattern.matcher(input).replaceAll(replacement);
    }
}

package com.atlassian.util.log.analysis;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A list of string transformers which are called in order from the starting String.
 */
public class StringTransformerList
{

    private final List<StringTransformer> transformers;

    StringTransformerList(List<? extends StringTransformer> patterns)
    {
        // Copied so later changes to the caller's list do not alter this chain.
        this.transformers = new CopyOnWriteArrayList<StringTransformer>(patterns);
    }

    /**
     * Each transformer receives the previous one's output. For example, FOO=Bar then Bar=Baz turns
     * "FOO" into "Baz". An empty list returns the input unchanged.
     */
    public String transform(String input)
    {
        for (StringTransformer transformer : transformers)
        {
            input = transformer.transform(input);
        }
        return input;
    }
}

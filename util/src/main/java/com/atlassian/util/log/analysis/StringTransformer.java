package com.atlassian.util.log.analysis;

/**
 * Implementers should provide string transformations.
 */
public interface StringTransformer
{
    /**
     * Transform the incoming String, <code>input</code>.
     * @param input Input to transform. Should not be modified, but must be kept safe from null 
     * pointer exceptions.
     * @return Return a transformed input string. If no transformation of the input occurred, then just return the input.
     */
    String transform(String input);
}

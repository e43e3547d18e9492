/*
 * Declares static encrypt and decrypt methods that take a key and a text; every call throws a
 * checked Exception, so neither method ever returns a value.
 */
package com.lorladex.usmstan;

/**
 * Stand-in: the strings that fileCheck hands over are hidden on purpose, so nothing here decodes
 * or encodes them. Both methods throw, and fileCheck's own catch then returns "".
 */
public class XCrypt
{
    public static String encrypt(String key, String text) throws Exception
    {
        throw new Exception("XCrypt tidak tersedia");
    }

    public static String decrypt(String key, String text) throws Exception
    {
        throw new Exception("XCrypt tidak tersedia");
    }
}

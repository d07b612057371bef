/*
 * Holds the card API request address and the API base path.
 */
package com.torvoria.mydvc;

public class Const {
    public static String ip = "https://cardlink.example/API/api_card.php?";
    public static String path="https://cardlink.example/API/";
}

package common.text;

public class StringUtils {

    public static String concat(String text, int value) {
        return text + value;
    }
}

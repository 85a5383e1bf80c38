package com.tp.velvotro.ultils;

import java.text.Normalizer;

public class UTF8Tool {

    // Bo dau tieng Viet: "Tiếng Việt đẹp" -> "Tieng Viet dep"
    public static String coDau2KoDau(String s) {
        String noMarks = Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
        return noMarks.replace('\u0111', 'd').replace('\u0110', 'D');
    }
}

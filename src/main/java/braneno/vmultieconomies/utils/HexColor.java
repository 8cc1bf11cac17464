package braneno.vmultieconomies.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.md_5.bungee.api.ChatColor;

/**
 * Colours a message: each &#RRGGBB becomes that hex colour, then the '&' colour codes are
 * translated.
 */
public class HexColor {

    private static final Pattern HEX_CODE = Pattern.compile("&#([0-9A-Fa-f]{6})");

    public String hex(String message) {
        Matcher matcher = HEX_CODE.matcher(message);
        StringBuilder coloured = new StringBuilder();
        while (matcher.find()) {
            matcher.appendReplacement(coloured, ChatColor.of("#" + matcher.group(1)).toString());
        }
        matcher.appendTail(coloured);
        return ChatColor.translateAlternateColorCodes('&', coloured.toString());
    }
}

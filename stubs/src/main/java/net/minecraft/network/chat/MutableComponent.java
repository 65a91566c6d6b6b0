// Stand-in for the host's class (Minecraft and NeoForge are not served here): only what the mod calls.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([s%])");
    private final String text;
    private final boolean translatable;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(String text, boolean translatable, Object... args) {
        this.text = text;
        this.translatable = translatable;
        this.args = args;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    /** Colours are drawing only; the stand-in keeps none. */
    public MutableComponent withStyle(ChatFormatting format) {
        return this;
    }

    public MutableComponent append(String literal) {
        return append(Component.literal(literal));
    }

    @Override
    public String getString() {
        String own = text;
        if (translatable) {
            // As the game formats translations: %s and %1$s take the arguments, %% is a percent
            // sign, any other percent sign stays as it is.
            Matcher m = FORMAT.matcher(Language.getInstance().getOrDefault(text));
            StringBuilder sb = new StringBuilder();
            int next = 0;
            while (m.find()) {
                int index = m.group(2).equals("%") ? -1 : m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                Object arg = index < 0 ? "%" : index < args.length ? args[index] : "";
                m.appendReplacement(sb, Matcher.quoteReplacement(arg instanceof Component c ? c.getString() : String.valueOf(arg)));
            }
            own = m.appendTail(sb).toString();
        }
        StringBuilder sb = new StringBuilder(own);
        for (Component sibling : siblings) sb.append(sibling.getString());
        return sb.toString();
    }

    @Override
    public String toString() {
        return getString();
    }
}

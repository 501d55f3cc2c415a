/*
 * Builds an informational prompt announcing the command about to be executed. It is parented to
 * the GUI context's current parent rather than to a monitor supplied by the caller.
 */
package norterex;

import com.miratra.q.gui.GuiContext;

import org.jetbrains.annotations.NotNull;

final class ExecuteCommandPrompt extends PromptFactory {
    final String command;
    
    ExecuteCommandPrompt(final String command) {
        this.command = command;
    }
    
    @NotNull
    @Override
    protected Prompt createPrompt() {
        // The command is embedded between single quotes exactly as given, without escaping.
        final MessagePrompt prompt = MessagePrompt.create("Updater", "Going to execute '" + this.command + "'.", "See log full details.", null, false, GuiContext.getInstance().getParent());
        if (prompt == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
        }
        return prompt;
    }
}

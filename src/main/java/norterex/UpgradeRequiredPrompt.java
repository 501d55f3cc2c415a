/*
 * Builds the prompt telling the user the installation must be upgraded now because the latest
 * patch changed the bundle's structure. The prompt is parented to the monitor given at
 * construction.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class UpgradeRequiredPrompt extends PromptFactory {
    final InstallationUpdater installer;
    final ProgressMonitor parent;
    
    UpgradeRequiredPrompt(final InstallationUpdater installer, final ProgressMonitor parent) {
        this.installer = installer;
        this.parent = parent;
    }
    
    @NotNull
    @Override
    protected Prompt createPrompt() {
        // The null check below turns a null result from create into an IllegalStateException, so
        // callers can rely on the @NotNull return.
        final MessagePrompt prompt = MessagePrompt.create("Upgrade", "Your installation needs to be upgraded now.", "The structure of the bundle has been changed by the latest patch.", null, true, this.parent);
        if (prompt == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
        }
        return prompt;
    }
}

/*
 * Builds the prompt that tells the user the installation is broken and asks them to download a
 * fresh bundle from the website. The prompt is parented to the progress monitor given at
 * construction.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class BrokenInstallPrompt extends PromptFactory {
    final InstallationUpdater installer;
    final ProgressMonitor parent;
    
    BrokenInstallPrompt(final InstallationUpdater installer, final ProgressMonitor parent) {
        this.installer = installer;
        this.parent = parent;
    }
    
    @NotNull
    @Override
    protected Prompt createPrompt() {
        // The null check below turns a null result from create into an IllegalStateException, so
        // callers can rely on the @NotNull return.
        final Prompt prompt = MessagePrompt.create("Upgrade", "Your installation seems to be broken.", "Please download a fresh NorteRex bundle from the website.", true, this.parent);
        if (prompt == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
        }
        return prompt;
    }
}

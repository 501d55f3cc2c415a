/*
 * Runs hg id -i -r tip, followed by one more argument taken from the attribute type's toString,
 * and sends the output to the handler.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class IdentifyCommand extends HgExecutor2 {

  public IdentifyCommand(HgExecutor executor, File workDir) {
    super(executor, workDir);
  }

  public void identify(
      @NotNull AttributeType attributeType,
      @NotNull OutputHandler outputHandler,
      @NotNull CancelFlag cancelFlag) {
    List<String> extra = new ArrayList<String>();
    extra.add("-i");
    extra.add("-r");
    extra.add("tip");
    extra.add(attributeType.toString());
    // Unlike commitAddRemove, which passes {1}, this passes an empty codes array.
    this.runCommandWithCodes("id", extra, outputHandler, new int[0], cancelFlag);
  }
}

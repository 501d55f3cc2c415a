/*
 * Builds a panel for choosing between the system SSH client and the application's bundled client,
 * and passes the settings to both options. buildPanel must run before the other methods, because
 * it creates both option panels that they read. The bundled option is the one called custom.
 */
package norterex;

import com.miratra.dvcs.transport.ssh.SshLocations;
import com.miratra.q.gui.LabelFactory;
import com.miratra.q.gui.SelectionGroup;
import com.miratra.q.gui.UiTheme;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public final class SshClientChooser {
   private SshOptionPanel systemSshPanel;
   private SshOptionPanel bundledSshPanel;

   /**
    * True when the bundled option is selected.
    */
   public boolean isCustomSelected() {
      return this.bundledSshPanel.isSelected();
   }

   public Control getSelectedControl() {
      return this.bundledSshPanel.isSelected()?this.bundledSshPanel.getControl():this.systemSshPanel.getControl();
   }

   public void setCustomSelected(boolean custom) {
      if(custom) {
         this.bundledSshPanel.select();
      } else {
         this.systemSshPanel.select();
      }

   }

   /**
    * Preselects the system client when the user's SSH directory exists, and the bundled one
    * otherwise. Both options share one SelectionGroup. The grid has a fixed and a fill column and
    * four rows separated by a small, a large and a small gap, and each option is followed by its
    * description in hint style.
    */
   public GridBuilder buildPanel(Composite parent) {
      SelectionGroup group = new SelectionGroup();
      this.systemSshPanel = new SshOptionPanel(SshClientTexts.getSystemClientLabel(), group, parent);
      this.bundledSshPanel = new SshOptionPanel(SshClientTexts.getBundledClientLabel(), group, parent);
      if(SshLocations.getUserSshDirectory().exists()) {
         this.systemSshPanel.select();
      } else {
         this.bundledSshPanel.select();
      }

      GridBuilder builder = new GridBuilder(parent);
      builder.addFixedColumn();
      builder.addFillColumn();
      builder.addRow();
      builder.addSmallGap();
      builder.addRow();
      builder.addLargeGap();
      builder.addRow();
      builder.addSmallGap();
      builder.addRow();
      builder.add(this.systemSshPanel, 0, 0, 1, 2);
      builder.add(LabelFactory.createLabel(SshClientTexts.getSystemClientDescription(), UiTheme.getInstance().getHintStyle(), parent), 2, 1);
      builder.add(this.bundledSshPanel, 4, 0, 1, 2);
      builder.add(LabelFactory.createLabel(SshClientTexts.getBundledClientDescription(), UiTheme.getInstance().getHintStyle(), parent), 6, 1);
      return builder;
   }

   /**
    * Both panels receive the settings, whichever one is selected.
    */
   public void apply(SettingsModel settings) {
      this.systemSshPanel.apply(settings);
      this.bundledSshPanel.apply(settings);
   }
}

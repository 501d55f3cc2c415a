/*
 * Task that, after the base Task execution, runs the callback held by its parent
 * AuthenticationStep.
 */
package norterex;

class AuthenticationCallback extends Task {
	
	final AuthenticationStep parent;

	AuthenticationCallback(AuthenticationStep parent) {
		this.parent = parent;
	}

	@Override
	public void execute() {
		super.execute();
		parent.callback.run();
	}

}

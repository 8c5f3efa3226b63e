/*
 * Binds an lcdui Command to an action, the MgscMidlet that owns it and the Displayable it was last
 * fired from. execute runs the subclass's exec and then drops that Displayable.
 */
package cz.alvinex.mgsc.command;

import cz.alvinex.mgsc.MgscMidlet;

import javax.microedition.lcdui.Displayable;

public abstract class AbstractCommand implements Command {
	
    private Displayable d;   
    private javax.microedition.lcdui.Command c = null;
    private final MgscMidlet midlet;
    
    
    /**
     * Leaves both the midlet and the lcdui Command null; setCommand can supply the Command later.
     */
    public AbstractCommand() {
    	midlet = null;
    }
    
    public void setCommand(javax.microedition.lcdui.Command c) {
		this.c = c;
	}

	public AbstractCommand(javax.microedition.lcdui.Command c, MgscMidlet midlet) {
        this.c = c;
        this.midlet = midlet;
    }
	    
    public Displayable getDisplayable() {
        return d;
    }

    public void setDisplayable(Displayable d) {
        this.d = d;
    }

    public javax.microedition.lcdui.Command getCommand() {
        return c;
    }
    
    public MgscMidlet getMidlet() {
		return midlet;
	}
    
    public void execute() throws Exception {
        exec();
        d = null;
    }

    protected abstract void exec() throws Exception;
    
}

/*
 * Wraps one HTTP GET as a job object. _download stores the URL and hands the job to
 * httputils2service. That service fills _response, _success and _errormessage, then calls
 * _complete on the main thread. _complete raises jobdone with the job itself as sender, which is
 * how a Wait For on this particular job is matched. _release clears the response text once the
 * caller has read it.
 */
package apl.cermob;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;

public class httpjob extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    /**
     * Shared by every instance and filled on the first _initialize, so later jobs reuse the same
     * name-to-method table.
     */
    private static java.util.HashMap<String, java.lang.reflect.Method> htSubs;
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            // The class BA is built once per job, with the caller's BA as parent, so the jobdone
            // event later goes to that parent's process BA.
            ba = new anywheresoftware.b4a.BA(_ba, this, htSubs, "apl.cermob.httpjob");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
        }
        // Runs _class_globals by event name on every _initialize, resetting link, success flag,
        // error text and response even when the BA already exists.
        ba.raiseEvent2(null, true, "class_globals", false);
    }

 public anywheresoftware.b4a.keywords.Common __c = null;
public String _link = "";
public boolean _success = false;
public String _errormessage = "";
public String _response = "";
public String  _class_globals() throws Exception{
_link = "";
_success = false;
_errormessage = "";
_response = "";
return "";
}
public String  _initialize(anywheresoftware.b4a.BA _ba,String _name,Object _targetmodule) throws Exception{
innerInitialize(_ba);
return "";
}
public String  _download(String _url) throws Exception{
_link = _url;
httputils2service._submitjob(this);
return "";
}
public String  _getresponsestring() throws Exception{
return _response;
}
public String  _release() throws Exception{
_response = "";
return "";
}
public String  _complete() throws Exception{
 // JobDone goes to the module that waits for this job
ba.processBA.raiseEvent(this, "jobdone", this);
return "";
}
@Override
	public Object callSub(String sub, Object sender, Object[] args) throws Exception {
		BA.senderHolder.set(sender);
		// Records the sender but reports SubNotFound for whatever sub is asked for, so nothing can
		// be called on a job by name.
		return BA.SubDelegator.SubNotFound;
	}
}

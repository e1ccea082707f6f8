/*
 * Holds rows decoded from a Base64-encoded JSON response and reads fields from one row at a time.
 * _initialize must come first: it creates the class BA, resets the fields and fills _rows from the
 * JSON's data list. _getstring and _getint then read the row at _position, which _next and
 * _previous move. Each of these methods sets or clears the shared _haserror flag, and
 * _consumeerror returns it and resets it, so a caller must check it right after the call it cares
 * about.
 */
package apl.cermob;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;

public class cermobresultset extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    /**
     * Shared by all instances: loaded from the first instance's class and handed to each later BA.
     */
    private static java.util.HashMap<String, java.lang.reflect.Method> htSubs;
    private void innerInitialize(BA _ba) throws Exception {
        // Only the first call on an instance creates its BA; class_globals runs on every call, so
        // re-initializing resets the fields before new rows are loaded.
        if (ba == null) {
            ba = new anywheresoftware.b4a.BA(_ba, this, htSubs, "apl.cermob.cermobresultset");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            
        }
        if (BA.isShellModeRuntimeCheck(ba)) 
			this.getClass().getMethod("_class_globals", apl.cermob.cermobresultset.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

 public anywheresoftware.b4a.keywords.Common __c = null;
public anywheresoftware.b4a.objects.collections.List _rows = null;
/**
 * Row count taken in _initialize; the cursor methods do not change it.
 */
public int _rowcount = 0;
/**
 * Zero-based index of the current row in _rows.
 */
public int _position = 0;
public boolean _haserror = false;
public apl.cermob.main _main = null;
public apl.cermob.starter _starter = null;
public apl.cermob.alarme _alarme = null;
public apl.cermob.enviasms _enviasms = null;
public apl.cermob.localizacao _localizacao = null;
public apl.cermob.httputils2service _httputils2service = null;
public String  _class_globals() throws Exception{
_rows = new anywheresoftware.b4a.objects.collections.List();
_rowcount = 0;
_position = 0;
_haserror = false;
return "";
}
public int  _getint(String _key) throws Exception{
anywheresoftware.b4a.objects.collections.Map _row = null;
int _res = 0;
_row = new anywheresoftware.b4a.objects.collections.Map();
_res = 0;
try { _row.Initialize();
// Reads the current row; an empty or failed result set makes this throw, ending in the catch.
_row = anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), _rows.Get(_position));
_haserror = anywheresoftware.b4a.keywords.Common.False;
Object _value = _row.Get(_key);
 // a missing value ends in a NumberFormatException and the error flag
if (_value== null) { 
return (int) (Double.parseDouble(""));};
// The int cast truncates: a stored 3.9 gives 3.
_res = (int) (BA.ObjectToNumber(_value));
 } 
       catch (Exception e20) {
			ba.setLastException(e20);
_haserror = anywheresoftware.b4a.keywords.Common.True;
anywheresoftware.b4a.keywords.Common.LogImpl("23014671",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(getActivityBA())),0);
// 0 is also a valid value, so callers can tell failure apart only through _haserror.
return 0;
 };
return _res;
}
public String  _getstring(String _key) throws Exception{
anywheresoftware.b4a.objects.collections.Map _row = null;
String _res = "";
_row = new anywheresoftware.b4a.objects.collections.Map();
_res = "";
try { _row.Initialize();
_row = anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), _rows.Get(_position));
_haserror = anywheresoftware.b4a.keywords.Common.False;
Object _value = _row.Get(_key);
// Unlike _getint, a missing key gives "" with the error flag cleared, not set.
if (_value== null) { 
return "";};
_res = BA.ObjectToString(_value);
 } 
       catch (Exception e20) {
			ba.setLastException(e20);
_haserror = anywheresoftware.b4a.keywords.Common.True;
anywheresoftware.b4a.keywords.Common.LogImpl("22949136",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(getActivityBA())),0);
return "";
 };
return _res;
}
public String  _initialize(anywheresoftware.b4a.BA _ba,String _jsonstring) throws Exception{
innerInitialize(_ba);
anywheresoftware.b4a.objects.collections.JSONParser _jsonparser = null;
anywheresoftware.b4a.agraham.encryption.Base64 _b64 = null;
anywheresoftware.b4a.objects.collections.List _data = null;
_jsonparser = new anywheresoftware.b4a.objects.collections.JSONParser();
_b64 = new anywheresoftware.b4a.agraham.encryption.Base64();
_data = new anywheresoftware.b4a.objects.collections.List();
 // the input is Base64-encoded JSON whose rows are in "data"
try { _data.Initialize();
// The decoded text is parsed as one JSON object; bad Base64 or JSON input ends in the catch with
// no rows.
_jsonparser.Initialize(_b64.DecodeStoS(_jsonstring,"UTF8"));
if (_jsonparser.IsInitialized()) { 
_data = anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.List(), _jsonparser.NextObject().Get("data"));};
_rows = _data;
// For example, a data list holding two objects gives _rowcount 2, with the cursor on the first.
_rowcount = _data.getSize();
_position = 0;
_haserror = anywheresoftware.b4a.keywords.Common.False;
 } 
       catch (Exception e15) {
			ba.setLastException(e15);
_rows = anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.List(), anywheresoftware.b4a.keywords.Common.Null);
_rowcount = 0;
_position = 0;
_haserror = anywheresoftware.b4a.keywords.Common.True;
anywheresoftware.b4a.keywords.Common.LogImpl("22883607","Initialize CermobResultSet: "+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(getActivityBA())),0);
 };
return "";
}
public String  _next() throws Exception{
// Moves only while a later row exists: with 3 rows it stops at index 2, and an empty list fails at
// once because 0 < -1 is false.
if (_position<_rows.getSize()-1) { 
_position = _position+1;
_haserror = anywheresoftware.b4a.keywords.Common.False;
 }else {
_haserror = anywheresoftware.b4a.keywords.Common.True;
 };
return "";
}
public String  _previous() throws Exception{
// At row 0 the cursor stays put and the error flag is set.
if (_position>0) { 
_position = _position-1;
_haserror = anywheresoftware.b4a.keywords.Common.False;
 }else {
_haserror = anywheresoftware.b4a.keywords.Common.True;
 };
return "";
}
public boolean  _consumeerror() throws Exception{
boolean _e = false;
 // returns the error flag and clears it
_e = _haserror;
_haserror = anywheresoftware.b4a.keywords.Common.False;
return _e;
}
@Override
	public Object callSub(String sub, Object sender, Object[] args) throws Exception {
		BA.senderHolder.set(sender);
		// No sub is dispatched by name here; every call returns SubNotFound after recording the
		// sender.
		return BA.SubDelegator.SubNotFound;
	}
}

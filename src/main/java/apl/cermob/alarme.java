/*
 * Polls a server for a notification, shows it, then schedules its own next start. Android starts
 * the service either directly or through the nested receiver when a scheduled start fires.
 * onCreate builds the process-wide BA once, and Service_Create sets the request settings and the
 * notification. Each start then runs Service_Start as a resumable sub: it downloads the request,
 * waits for the job, passes a non-empty response to _processnotification and always ends by
 * scheduling the next start. The poll interval is a static shared by every run; it starts at 300
 * seconds and each processed notification can replace it with the server's value.
 */
package apl.cermob;

import android.app.Service;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.ServiceHelper;

public class alarme extends Service {
    /**
     * Seconds between polls; set to 300 in Service_Create and overwritten by each processed
     * notification, so it carries over into the next scheduling.
     */
    public static int _notificacao_tempo_segundos;
    /**
     * Created in _process_globals and initialized in Service_Create; it is shown and cancelled
     * with id 1 only, so a new notification replaces the previous one.
     */
    public static anywheresoftware.b4a.objects.NotificationWrapper _notification;
    /**
     * Read again from usuario.dat on each start, so the request follows whatever the file holds at
     * that moment.
     */
    public static String _userid = "";
    public static String _appid = "";
    public static String _serverurl = "";
    static alarme mostCurrent;
    public static BA processBA;
    public anywheresoftware.b4a.keywords.Common __c = null;
    public apl.cermob.main _main = null;
    public apl.cermob.starter _starter = null;
    public apl.cermob.enviasms _enviasms = null;
    public apl.cermob.localizacao _localizacao = null;
    public apl.cermob.httputils2service _httputils2service = null;

    @Override
	public void onCreate() {
        super.onCreate();
        mostCurrent = this;
        // The process-wide BA is built only once; a later recreation of the service reuses it and
        // skips the globals and sub-table setup.
        if (processBA == null) {
 		    processBA = new BA(this, null, null, "apl.cermob", "apl.cermob.alarme");
			if (BA.isShellModeRuntimeCheck(processBA)) {
				processBA.raiseEvent2(null, true, "SHELL", false);
			}
            try {
                // Runs main's initializeProcessGlobals by reflection; any failure aborts creation
                // with a RuntimeException.
                Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            // Builds the table of sub methods that handleStart looks up by name.
            processBA.loadHtSubs(this.getClass());
            ServiceHelper.init();
        }
        _service = new ServiceHelper(this);
        processBA.service = this;
        
        if (BA.isShellModeRuntimeCheck(processBA)) {
			processBA.raiseEvent2(null, true, "CREATE", true, "apl.cermob.alarme", processBA, _service, anywheresoftware.b4a.keywords.Common.Density);
		}
        // When the starter allows it, Service_Create runs now; otherwise onStartCommand queues it
        // together with the first start.
        if (ServiceHelper.StarterHelper.startFromServiceCreate(processBA, false)) {
            processBA.setActivityPaused(false);
            BA.LogInfo("*** Service (alarme) Create ***");
            processBA.raiseEvent(null, "service_create");
        }
        processBA.runHook("oncreate", this, null);
    }
		@Override
	public void onStart(android.content.Intent intent, int startId) {
		onStartCommand(intent, 0, 0);
    }
    @Override
    public int onStartCommand(final android.content.Intent intent, int flags, int startId) {
    	// If the starter cannot run handleStart now, a deferred runnable raises Service_Create and
    	// then handles the start, which keeps create before start.
    	if (!ServiceHelper.StarterHelper.onStartCommand(processBA, new Runnable() {
            public void run() {
                handleStart(intent);
            }})) {
            ServiceHelper.StarterHelper.addWaitForLayout (new Runnable() {
                public void run() {
                    processBA.setActivityPaused(false);
                    BA.LogInfo("** Service (alarme) Create **");
                    processBA.raiseEvent(null, "service_create");
                    handleStart(intent);
                    ServiceHelper.StarterHelper.removeWaitForLayout();
                }
            });
        }
        processBA.runHook("onstartcommand", this, new Object[] {intent, flags, startId});
        // START_STICKY asks Android to recreate the service after it is killed.
        return android.app.Service.START_STICKY;
    }
    @Override
    public void onTaskRemoved(android.content.Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }
    private void handleStart(android.content.Intent intent) {
    	BA.LogInfo("** Service (alarme) Start **");
    	// Service_Start is optional; if it declares a parameter, it receives the start intent
    	// wrapped by the helper, otherwise it is raised with no arguments.
    	java.lang.reflect.Method startEvent = processBA.htSubs.get("service_start");
    	if (startEvent != null) {
    		if (startEvent.getParameterTypes().length > 0) {
    			anywheresoftware.b4a.objects.IntentWrapper iw = ServiceHelper.StarterHelper.handleStartIntent(intent, _service, processBA);
    			processBA.raiseEvent(null, "service_start", iw);
    		}
    		else {
    			processBA.raiseEvent(null, "service_start");
    		}
    	}
    }
	
	@Override
	public void onDestroy() {
        super.onDestroy();
        BA.LogInfo("** Service (alarme) Destroy **");
    	// Service_Destroy cancels notification 1 before the service references are cleared.
    	processBA.raiseEvent(null, "service_destroy");
        processBA.service = null;
		mostCurrent = null;
		processBA.setActivityPaused(true);
        processBA.runHook("ondestroy", this, null);
	}

@Override
	public android.os.IBinder onBind(android.content.Intent intent) {
		return null;
	}public static Class<?> getObject() {
		return alarme.class;
	}
	private ServiceHelper _service;
    /**
     * Parses the response as a result set. Only when parsing reported no error and there is at
     * least one row does it store the first row's url on main and show a notification built from
     * the title, texto and info fields. That notification opens main, is not ongoing and
     * disappears when tapped.
     */
    public static String _processnotification(String _jsonnotificacao) throws Exception{
cermobresultset _mnotifica = null;
_mnotifica = new cermobresultset();
_mnotifica._initialize /*String*/ (processBA,_jsonnotificacao);
if ((_mnotifica._consumeerror /*boolean*/ ()==anywheresoftware.b4a.keywords.Common.False && _mnotifica._rowcount /*int*/ >0)) { 
mostCurrent._main._url_notificacao /*String*/  = _mnotifica._getstring /*String*/ ("url");
_notification.SetInfo2New(processBA, anywheresoftware.b4a.BA.ObjectToCharSequence(_mnotifica._getstring /*String*/ ("title")), anywheresoftware.b4a.BA.ObjectToCharSequence(_mnotifica._getstring /*String*/ ("texto")), anywheresoftware.b4a.BA.ObjectToCharSequence(_mnotifica._getstring /*String*/ ("info")),mostCurrent._main.getObject());
_notification.setOnGoingEvent(anywheresoftware.b4a.keywords.Common.False);
_notification.setAutoCancel(anywheresoftware.b4a.keywords.Common.True);
// The notification is shown before tempo_segundos is parsed. A missing field makes _getstring
// return "" and parseDouble throw, which keeps the old interval and sends the exception to
// Service_Start's catch state.
_notification.Notify(1);
 // the server also tells how long to wait before the next poll
_notificacao_tempo_segundos = (int) (Double.parseDouble(_mnotifica._getstring /*String*/ ("tempo_segundos")));
 }else {
// Reached on a parse error or an empty row list; in both cases the interval stays unchanged.
anywheresoftware.b4a.keywords.Common.LogImpl("21835029","Notifica: ResultError - "+anywheresoftware.b4a.keywords.Common.LastException(processBA).getMessage(),0);
 };
return "";
}
/**
 * Empty; the job's completion is picked up by the WaitFor in Service_Start.
 */
public static void  _jobdone(apl.cermob.httpjob _job) throws Exception{
}
public static void _service_start (anywheresoftware.b4a.objects.IntentWrapper _startingintent) throws Exception{
// Each start creates a fresh state machine, so only the static fields carry over between polls.
ResumableSub_Service_Start rsub = new ResumableSub_Service_Start(null,_startingintent);
rsub.resume(processBA, null);
}
/**
 * Service_Start as a state machine: resume runs states until WaitFor, returns, and is called again
 * with the finished job. catchState names the state an exception jumps to, and 0 means the
 * exception is rethrown.
 */
public static class ResumableSub_Service_Start extends BA.ResumableSub {
public ResumableSub_Service_Start(apl.cermob.alarme parent,anywheresoftware.b4a.objects.IntentWrapper _startingintent) {
this.parent = parent;
this._startingintent = _startingintent;
}
apl.cermob.alarme parent;
anywheresoftware.b4a.objects.IntentWrapper _startingintent;
String _url = "";
anywheresoftware.b4a.agraham.byteconverter.ByteConverter _bc = null;
apl.cermob.httpjob _http = null;
String _response = "";

@Override
public void resume(anywheresoftware.b4a.BA ba, Object[] result) throws Exception{

    while (true) {
        try {
            switch (state) {
                case -1:
return;
case 0:
this.state = 1;
_url = "";
_bc = new anywheresoftware.b4a.agraham.byteconverter.ByteConverter();
_http = new apl.cermob.httpjob();
 if (true) break;
case 1:
// States 3 to 19 form the try block: catchState 21 sends any exception to the logging state, and
// both paths end in state 22.
this.state = 22;
this.catchState = 21;
this.state = 3;
if (true) break;
case 3:
this.state = 4;
this.catchState = 21;
_http._initialize /*String*/ (processBA,"http",alarme.getObject());
if (true) break;

case 4:
this.state = 9;
// Without usuario.dat, a fixed fallback id is sent instead.
if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"usuario.dat")) { 
this.state = 6;
}else {
this.state = 8;
}if (true) break;

case 6:
this.state = 9;
alarme._userid /*String*/  = anywheresoftware.b4a.keywords.Common.File.ReadString(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"usuario.dat");
 if (true) break;

case 8:
this.state = 9;
alarme._userid /*String*/  = "00000000000000";
 if (true) break;

case 9:
this.state = 10;
_url = "notificacao('"+alarme._userid /*String*/ +"')";
 // the request is sent hex-encoded in the "c" parameter
_url = alarme._serverurl /*String*/ +"&id="+alarme._appid /*String*/ +"&c="+_bc.HexFromBytes(_url.getBytes("UTF8"))+"&t=0&s=1";
// Suspends until the job raises jobdone; resume then continues at state 23 with the job in
// result[0].
_http._download /*String*/ (_url);
anywheresoftware.b4a.keywords.Common.WaitFor("jobdone", processBA, this, _http);
this.state = 23;
return;
case 23:
this.state = 10;
_http = (apl.cermob.httpjob) result[0];
 if (true) break;

case 10:
this.state = 19;
if (_http._success /*boolean*/ ) { 
this.state = 12;
}else {
this.state = 18;
}if (true) break;

case 12:
this.state = 13;
_response = _http._getresponsestring /*String*/ ();
if (true) break;

case 13:
this.state = 16;
// An empty body is skipped with no log and no change to the interval.
if (_response.length()>0) { 
this.state = 15;
}if (true) break;

case 15:
this.state = 16;
_processnotification(_response);
 if (true) break;

case 16:
this.state = 19;
 if (true) break;

case 18:
this.state = 19;
// A failed download is only logged; state 22 still schedules the next poll.
anywheresoftware.b4a.keywords.Common.LogImpl("21703962","Error Job: "+_http._errormessage /*String*/ ,0);
 if (true) break;

case 19:
this.state = 22;
 if (true) break;

case 21:
this.state = 22;
this.catchState = 0;
// catchState is cleared here and in state 22, so a failure during cleanup is rethrown instead of
// looping back.
anywheresoftware.b4a.keywords.Common.LogImpl("21703966","Service_Start:"+anywheresoftware.b4a.keywords.Common.LastException(processBA).getMessage(),0);
 if (true) break;

case 22:
this.state = -1;
this.catchState = 0;
// Runs after success, failure and a caught exception alike.
_http._release /*String*/ ();
 // reschedule this service for the next poll
anywheresoftware.b4a.keywords.Common.CancelScheduledService(processBA,alarme.getObject());
// Any pending schedule is cancelled first, so only one remains. The next start is now plus the
// interval in ticks; with the default 300 that is 300 × TicksPerSecond later, and the final True
// lets it fire while the device sleeps.
anywheresoftware.b4a.keywords.Common.StartServiceAt(processBA,alarme.getObject(),anywheresoftware.b4a.keywords.Common.DateTime.getNow()+_notificacao_tempo_segundos*(anywheresoftware.b4a.keywords.Common.DateTime.TicksPerSecond),anywheresoftware.b4a.keywords.Common.True);
 if (true) break;
}
} 
       catch (Exception e) {
		if (this.catchState == 0)
			throw e;
		this.state = this.catchState;
		processBA.setLastException(e); }
}
}
}
/**
 * Resets the shared fields to empty defaults; Service_Create then fills in the working values.
 */
public static String  _process_globals() throws Exception{
_notification = new anywheresoftware.b4a.objects.NotificationWrapper();
_notificacao_tempo_segundos = 0;
_userid = "";
_appid = "";
_serverurl = "";
return "";
}
public static String  _service_create() throws Exception{
// Errors here are logged, not thrown, so the service keeps running even if the notification could
// not be set up.
try { _appid = "6E6F74696669636163616F";
_serverurl = "https://server.example/sp2/?";
_notificacao_tempo_segundos = 300;
_notification.Initialize();
_notification.setIcon("notifica");
 } 
       catch (Exception e6) {
			processBA.setLastException(e6);
anywheresoftware.b4a.keywords.Common.LogImpl("21638410","Service_Create:"+anywheresoftware.b4a.keywords.Common.LastException(processBA).getMessage(),0);
 };
return "";
}
public static String  _service_destroy() throws Exception{
try { _notification.Cancel(1);
 } 
       catch (Exception e6) {
			processBA.setLastException(e6);
anywheresoftware.b4a.keywords.Common.LogImpl("21769476","Service_Destroy:"+anywheresoftware.b4a.keywords.Common.LastException(processBA).getMessage(),0);
 };
return "";
}
/**
 * Target of the scheduled start: it attaches the received intent as an extra and starts the
 * service through the starter helper.
 */
public static class alarme_BR extends android.content.BroadcastReceiver {

    @Override
    public void onReceive(android.content.Context context, android.content.Intent intent) {
        BA.LogInfo("** Receiver (alarme) OnReceive **");
        android.content.Intent in = new android.content.Intent(context, alarme.class);
        if (intent != null)
            in.putExtra("b4a_internal_intent", intent);
        ServiceHelper.StarterHelper.startServiceFromReceiver (context, in, false, BA.class);
    }

}
}

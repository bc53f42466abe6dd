/*
 * Wraps the tienlenjni native library and keeps the Java-side state around it. That state includes
 * the screen size copied from MelsaliaApplication, per-seat arrays of four, ten room labels and a
 * table of twelve default player names. Login and registration build fixed-layout char packets,
 * hand them to native calls such as connectsvr and quickreg, and on success start background
 * threads (ReceiveRunnable, QuickRegisterTask, NormalRegisterTask) for what follows. Results reach
 * the UI as Message objects sent through myHandler. save(String) and savepwd write the credentials
 * to private app files, and load and loadpwd read them back into EditText fields.
 */
package net.melsalia.tienlen;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.EditText;

import com.melsalia.utils.TLog;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Timer;

public class GameEngine {

	static
	{
		// Runs once when the class initialises, so the native methods below are bound before any
		// GameEngine is built; if the library cannot be loaded, the class cannot be used.
		System.loadLibrary("tienlenjni");
	}
	
	/**
	 * Each successful LoginGame creates a new Timer and stores it here, replacing any earlier one.
	 */
	Timer loginTimer;
	char[] updateUrl;
	/**
	 * QuickReg sets this on a failed connection and also sends it as the obj of message 103.
	 */
	String lastError;
	
	boolean running =false;
	boolean resuming = false;
	boolean  soundEnabled = true;
	/**
	 * These 800x480 defaults are overwritten in the constructor from MelsaliaApplication, whose
	 * own fields start at -1.
	 */
	public int screenWidth=800;
	public int screenHeight=480;
	
	boolean soundOn=true; 
	boolean musicOn=true;
	boolean vibrateOn=true;
	public boolean m_bDrawAni=false;
	public  int m_nAniType=1;
	public int m_nAniIdx=0;
		
	boolean waiting = false;
	boolean sending = false;
	/**
	 * LoginGame sets this to true. While it is true, OnTimer1 counts ticks and sends heartbeats,
	 * and save() returns without saving.
	 */
	boolean onlineGame = false;

	/**
	 * Reset to 0 before each login and registration attempt.
	 */
	int packetCount = 0;
	int roomCount = 0;
	int onlineCount = 0;
	boolean pendingUpdate = false;	
	int updateType = 2;
	int adType = 34;
	int language = 1;
	
	public boolean m_bEnglish = true;
	public boolean m_bPlayLeft = false;
	
	GameView gameView=null;
	
	/**
	 * One runnable shared by every QuickReg call; each successful call starts a new Thread on this
	 * same object.
	 */
	private Runnable quickRegRunnable = new QuickRegisterTask(this);
	
	boolean reconnecting = false;
	boolean loggedOut = false;
	boolean leaveReceived = false;
	boolean seatReady = false;
	boolean gameStarted = false;	
	boolean scoreShown = false;
	int heartbeatTicks = 0;

	boolean netDataReady = false;
	boolean finished = false;

	int receivedLength = 0;
	int userRoundScore = 0;

	boolean resultPending = false;
	
	BufferedReader reader = null;
	PrintWriter writer = null;
	String noDataText = "未收到数据";
	Thread netThread = null;
	int lastRecvCode = 0;
	/**
	 * One command char plus a 128-char payload, the same 129 length OnTimer1 uses for its
	 * heartbeat packet.
	 */
	int messageLength = 1+128;
	
	/**
	 * The same runnable object is started on a new Thread by each successful LoginGame.
	 */
	private Runnable loginRunnable = new ReceiveRunnable(this);
	
	int tickCounter = 0;
	
	Context context;
	
	public Handler myHandler;

	/**
	 * Holds one entry per seat. InputView fills all four with a random 0 or 1 and its arrow
	 * buttons set entry 0; save() packs all four into the savegame buffer.
	 */
	public int[] avatarIndex;
	/**
	 * OnTimer1 counts these down while online and never takes them below zero.
	 */
	int[] cooldowns;
	int[] holdCounts;
	
	OwnerPlayer playerOne;
	OwnerPlayer playerTwo;
	OwnerPlayer playerThree;
	OwnerPlayer playerFour;
	
	boolean[] playerFlags;
	
	char[] recvBuffer;  
	char[] msgBuffer;  
	
	int[] scores;
	
	String[] roomNames;
	String[] playerNames;
	int[] roomOnline;

	/**
	 * MelsaliaApplication.getInstance() must already hold the real screen size here; otherwise its
	 * -1 defaults are copied in.
	 */
	public GameEngine(Context context,Handler handler)
	{
		this.context=context;
		myHandler=handler;
		this.screenWidth=MelsaliaApplication.getInstance().screenWidth;
		this.screenHeight=MelsaliaApplication.getInstance().screenHeight;
		int i;
		avatarIndex = new int[4];
		cooldowns = new int[4];
		holdCounts = new int[4];
		
		for(i=0; i<4 ; i++)
		{
			 cooldowns[i] = 0;
			 holdCounts[i] = 0;
		}
		playerOne = new OwnerPlayer();
		playerTwo = new OwnerPlayer();	
		playerThree = new OwnerPlayer();	
		playerFour = new OwnerPlayer();
		playerFlags = new boolean[3];
		playerFlags[0] = playerFlags[1] = playerFlags[2] = false;

		recvBuffer = new char[10000];
		msgBuffer = new char[2000];
		
		scores  =  new int[100];
		
		TLog.v("123","start");
		roomNames = new String[10];
		// Labels are numbered from 1: index 0 gets suffix 1 and index 9 gets suffix 10.
		for (int y=0; y<10; y++)
		{
			roomNames[y] = "房间" + Integer.toString(y + 1);
		}

		playerNames = new String[12];
		playerNames[0] = "小静";
		playerNames[1] = "兔兔";
		playerNames[2] = "甜甜";
		playerNames[3] = "阿花";
		playerNames[4] = "阿梅";
		playerNames[5] = "胡小美";
		playerNames[6] = "小白";
		playerNames[7] = "滑板小子";
		playerNames[8] = "小金";
		playerNames[9] = "怪叔叔";
		playerNames[10] = "阿酷";
		playerNames[11] = "Boy";
		
		this.roomOnline = new int[10];
	}

	/**
	 * Saves both credentials to disk and resets the online state before connecting, so the
	 * credentials are kept even if the connection fails. Returns 1 only when connectsvr returns 1,
	 * and each successful call starts a new receive thread and a new timer.
	 */
	public int  LoginGame(String userName, String password)
	{
		this.save(userName);
		this.savepwd(password);
		
		roomCount = 0;

		for(int m=0; m<10; m++){
			roomOnline[m] = 0;
		}
		onlineCount = 0;
		scoreShown = false;
		gameStarted = false;
		resultPending = false;
		onlineGame = true;

		seatReady = true;
		loggedOut = false;
		reconnecting = false;
		
		// Unused chars stay NUL, so a credential shorter than twenty chars is NUL-padded to fill
		// its fixed field.
		char[] nameField=new char[20];
		char[] passwordField=new char[20];
		for(int i=0;i<20;i++){
			nameField[i]='\0';
			passwordField[i]='\0';
		}
		
		// Each credential has a twenty-character field in the login packet; longer ones are cut
		// there, as NormalRegInfo cuts the name it registers.
		userName.getChars(0, Math.min(userName.length(), 20), nameField, 0);
		password.getChars(0, Math.min(password.length(), 20), passwordField, 0);

		// The buffer passed to connectsvr is 1000 chars; only its first forty carry data and the
		// rest stay zero.
		char[] buf2 = new char[1000];
			
		for(int i = 0; i < 1000; i++)
			buf2[i] = 0;
			
		for(int i=0;i<20;i++)
			buf2[i]=nameField[i];
			
		// the second credential starts at offset 20 of the login packet
		for(int i=0;i<20;i++)
			buf2[i+20]=passwordField[i];
			
		packetCount = 0; 
		int result=connectsvr(buf2);
		
		if(result==1)
		{
			TLog.v("123","result="+Integer.toString(result)+" buf2="+Integer.toString(buf2[0]));

			// The receive thread and timer start only after a successful connection, so a failed
			// login leaves no background work running.
			Thread thread = new Thread(loginRunnable);
	        thread.start();
	        loginTimer = new Timer();
	        // A delay of 0 and a period of 1000 ms make EngineTimerTask run at once and then once
	        // per second.
	        loginTimer.schedule(new EngineTimerTask(this), 0, 1000);
			
			return 1;
		}
		else		
			return 0;
	}

	//普通注册
	public int NormalRegInfo(String userName, String password, boolean dwminireg)
	{
		// Packs the name (at most 20 chars) at offset 0, the password (at most 12 chars) at offset
		// 20, and the dwminireg flag as '1' or '0' at offset 62 of a 100-char buffer. It then runs
		// NormalRegisterTask on a new thread and returns 0 at once. Example: a 25-char name fills
		// offsets 0–19, and an 8-char password fills 20–27.
		char[] temp=new char[100];
		
		char[] nameStr =userName.toCharArray();
		char[] passwd = password.toCharArray();

		for(int m=0; m<nameStr.length; m++){
			if(m>19)
				break;
			temp[m] = nameStr[m];
		}
		
		for(int m=0; m<passwd.length; m++) {
			// The password limit here is twelve chars, shorter than the twenty-char field
			// LoginGame uses.
			if(m>11)
				break;
			temp[m+20] = passwd[m];
		}
		
    	if(dwminireg)
    		temp[62]='1';
    	else
    		temp[62]='0';
		
		packetCount = 0;		
				
        new Thread(new NormalRegisterTask(this, temp, userName, password)).start();		

		return 0;
	}

	/**
	 * Does nothing unless onlineGame is set. Each call counts one tick, and the heartbeat is a
	 * 129-char packet whose first char is 'h' with the rest zero. Cooldowns then drop by one per
	 * call; for example, a cooldown of 2 reaches 0 after two online calls.
	 */
	public  void OnTimer1()
	{
		if(this.onlineGame)
		{
		    this.heartbeatTicks++;
			int i = 0;
			// send a heartbeat packet every 60 ticks
			if (this.heartbeatTicks >=60)
	        {
	            this.heartbeatTicks = 0;
	            char[] buf = new char[129];
	            for(int m=0; m<129; m++)
	    			buf[m] = 0;
	    		buf[0] = 'h';   			
	    		this.sendmsg(buf);            
	        }
			// Only indices 0 to 2 are counted down here; cooldowns[3] is not changed by this loop.
			for(; i<3; i++)
			{
				if(cooldowns[i] > 0)
					cooldowns[i]--;
			}
		}
	}

	//快速注册
	public int QuickReg()
	{
		// Calls native quickreg with a zeroed 100-char buffer. On a result of 1 it starts a thread
		// running QuickRegisterTask and returns 1. Otherwise it stores a connection-failure text
		// in lastError, posts it to myHandler as message 103 and returns 0.
		int result=0;
		char[] buf = new char[100];
		for(int m=0; m<100; m++)
			buf[m] = 0;

		packetCount = 0;		
		Log.v("123","quickreg start");

		result = quickreg(buf);	
		Log.v("123","quickreg end");
		if(result==1)
		{
			Log.v("123","快速注册连接服务器成功");

			Thread thread = new Thread(quickRegRunnable);
	        thread.start();
	        return 1;
		}
		else
		{
			Log.v("123","快速注册连接服务器失败");
			lastError="连接到服务器失败，可能是网络故障或者服务器维护";
			Message message = Message.obtain();
			message.what = 103;
			message.obj=lastError;
			this.myHandler.sendMessage(message);
		}
			
		return 0;
	}

	//检查更新
	public void UpdateGame() {
	    // Only shows the dialog and returns; UpdateCancelListener and UpdateDownloadListener, each
	    // given this engine, handle the choice. Showing a dialog needs a thread with a Looper,
	    // normally the UI thread.
	    new AlertDialog.Builder(context)
        .setIcon(R.drawable.tip)
        .setTitle(R.string.tip)
        .setMessage("游戏现在已经有了更新内容，是否进行升级？")
        .setNegativeButton("取消", new UpdateCancelListener(this))
        .setPositiveButton("升级", new UpdateDownloadListener(this))
        .show();
	}

	public native int  checkplaycard(char buf[], int flag);
	public native int closegu();
	public native int  connectsvr(char[] buf);
	public native int  disconnectsvr();	
	public native int  getdaopaiinfo(char[] buf); 
	public native int getgameaskscoreinfo(char[] buf);
	public native int getgamebuttoninfo(char[] buf);
	public native int  getgameinfo(char[] buf);
	public native int getgamepalyerscore(int[] buf);
	public native int getgameplayinfo(char[] buf); 
	public native String  getmessage();  
	public native int getmsgbuf(char[] buf);
	public native int  getonline(int[] buf); 
	public native int  getplayerid(char[] buf);  
	public native int  getplayerinfo(int id, char[] buf);
	public native String  getplayername(int idx);
	public native int getroominfo(char[] buf);
	public native String  getroomname(int idx);
	public native int  getsound(); 
	public native String  getteststring(); 
	public native int  haverec();
	public native int  hintgivecard(char buf[]);
	public native int initgu();

	/**
	 * Reads all of ddzuser.txt in 1024-byte chunks and sets the text of et1, decoding with the
	 * platform default charset. If the file does not exist yet, the stack trace is printed and et1
	 * is left unchanged; other read errors are ignored.
	 */
	public  void load(EditText et1)    {
		try    {
	     FileInputStream fs = context.openFileInput("ddzuser.txt");
	     ByteArrayOutputStream bo = new ByteArrayOutputStream();
	     byte[] buf = new byte[1024];
	     int i=0;
	     while((i=fs.read(buf))!=-1){
	    	 bo.write(buf,0,i);
	     }
	     bo.close();
	     fs.close();
	     et1.setText(bo.toString());
		}catch(FileNotFoundException e){
			e.printStackTrace();
		}
		catch(IOException e){
		}
	}

	public native int  loadgame(); 

	/**
	 * Works like load, but reads ddzpwd.txt, the file savepwd writes.
	 */
	public void loadpwd(EditText et1) {
		try
		{
		  FileInputStream fs = context.openFileInput("ddzpwd.txt");
		  ByteArrayOutputStream bo = new ByteArrayOutputStream();
		  byte[] buf = new byte[1024];
		  int i=0;
		  while((i=fs.read(buf))!=-1){
			  bo.write(buf,0,i);
		  	}
		  bo.close(); 
		  fs.close();
		  et1.setText(bo.toString());
		}
		catch(FileNotFoundException e){
			e.printStackTrace(); }
		catch(IOException e)
		{
		}
	}

	public native int  netcheckplaycard(char buf[], int flag);
	public native int  netgetgameinfo(char[] buf);
	public native int  netgetgamestatus(char[] buf);
	public native int  newgame(char buf[]);
	public native int  newplay(char buf[]);
	public native int  ontime();
	public native int  ontimer();
	public native int  pushaskscore(int playerid);
	public native int  pushdaopai(int playerid);
	public native int  quickreg(char buf[]); 
	public native int  quickreginfo(char buf[]); 
	public native int  recvmsg(char[] buf);
	public native int  recvreginfomsg(char[] buf);
	public native int  recvregmsg(char[] buf);

	public void releaseGameView()
	{
		gameView=null;
	}

	/**
	 * 保存当前游戏状态
	 */
	public void save()
	{
		// Offline only. Packs the avatarIndex of all four seats into the first four chars of a
		// 10-char buffer, leaves the other six as 0, and hands it to native savegame.
		if(onlineGame)
			return ;

		char[] temp=new char[10];
		
		for(int i=0;i<4;i++)
		{
			temp[i]=(char) avatarIndex[i];
		}
		
		savegame(temp);
	}

	/**
	 * Overwrites ddzuser.txt in MODE_PRIVATE with the name's default-charset bytes. Write errors
	 * are dropped, so after a failed save, load shows the previous content or nothing.
	 */
	public  void save(String userName) 
	{
		try    {
			FileOutputStream fs = context.openFileOutput("ddzuser.txt",Context.MODE_PRIVATE);
		fs.write(userName.getBytes());
		fs.close();
		}catch(IOException e)  {	
		}
	}

	public  native int  savegame(char[] buf);

	/**
	 * Does the same as save(String), but for ddzpwd.txt, the file loadpwd reads.
	 */
	public  void savepwd(String password) 
	{
		try{
			FileOutputStream fs = context.openFileOutput("ddzpwd.txt",Context.MODE_PRIVATE);
		fs.write(password.getBytes());
		fs.close();
		}catch(IOException e)  {	
		}
	}

	public native int   sendmsg(char[] buf);  

	public void setGameView(GameView lg)
	{
		gameView=lg;
	}

	public native int  setgamerull(int rull);
	public native int  speedup();
	
	public void startNetGame(){}
}

/*
 * Runs a registration on a worker thread. It passes buffer to engine.quickreginfo and then polls
 * engine.recvreginfomsg until a reply or an error comes. Every outcome reaches the UI as a
 * what-103 message carrying engine.lastError. A reply whose first element is 1 goes on to log in
 * with the stored name and password.
 */
package net.melsalia.tienlen;

import android.os.Message;
import android.util.Log;

final class NormalRegisterTask implements Runnable {
	private  GameEngine engine;
	char[] buffer;
	String userName;
	String password;
	
	 NormalRegisterTask(GameEngine engine,char[] buffer,String name,String pass){
		 this.engine = engine;
		 this.buffer = buffer;
		 this.userName = name;
		 this.password = pass;
		 }
	 
    @Override
	public final void  run() {
    	Log.v("123","normalreg start");
		// A return of 1 means the server was reached. Any other value goes to the failure branch
		// at the end.
		int nRet = engine.quickreginfo(buffer);
        Log.v("123","normalquickreg end");
        if(nRet == 1){
        	Log.v("123","普通注册连接服务器成功");
        	Log.v("123","mQuickRegRunnable start");
        	 while(true){
            	 Log.v("123","recvmsg start");
            	 // 1 is a reply, and 0 loops straight back with no delay between polls.
            	 nRet = engine.recvreginfomsg(engine.recvBuffer);
                 Log.v("123","recvmsg end"+Integer.toString(nRet));
                 if(nRet == 1){
                	 Log.v("123","注册结果");
                	 engine.lastError = engine.getmessage();  // server's registration result message
                	 Message mess = Message.obtain();
         			 mess.what = 103;
         			 mess.obj = engine.lastError;
        			 engine.myHandler.sendMessage(mess); 
        			
        			 // A first element of 1 marks success. The server text has already been
        			 // posted, and lastError is replaced before LoginGame runs.
        			 if(engine.recvBuffer[0] == 1){
        				 
        				 engine.lastError = "普通注册成功" ;
        				 engine.LoginGame(String.valueOf(userName), String.valueOf(password));
                    	 
                    }
                	 break;
                 }
                 else if(nRet == 0){
                	 Log.v("123","jixudengdai");
                	 continue;
                 }
                 else{
                	 // An error return (the connection was lost) ends the wait with the failure text.
                	 engine.lastError = "连接到服务器失败，可能是网络故障或者服务器维护";
                	 engine.myHandler.obtainMessage(103, engine.lastError).sendToTarget();
                	 break;
                 }
            }
     	}
        else {   	  //服务器连接失败
        	Log.v("123","普通注册连接服务器失败");
        	engine.lastError = "连接到服务器失败，可能是网络故障或者服务器维护";
        	Message mess = Message.obtain();
			mess.what = 103;
			mess.obj = engine.lastError;
			engine.myHandler.sendMessage(mess);  
        }		 
    }
   }

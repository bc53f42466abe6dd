/*
 * Waits on a worker thread for the quick-registration reply from engine.recvregmsg. On a reply
 * whose first element is 1, it reads a 20-char name and a 12-char password from engine.recvBuffer
 * and logs in. A return of -1, or any other reply, posts a what-103 failure message through
 * engine.myHandler.
 */
package net.melsalia.tienlen;

import android.os.Message;
import android.util.Log;

final class QuickRegisterTask implements Runnable {
	private  GameEngine engine;
	 QuickRegisterTask(GameEngine engine){
		 this.engine = engine;
	 }
    @Override
	public final void  run() {
	 Log.v("123","mQuickRegRunnable start");
     while(true){
    	 Log.v("123","recvmsg start");
        int nRet = engine.recvregmsg(engine.recvBuffer);
        Log.v("123","recvmsg end"+Integer.toString(nRet));
        if(nRet == -1){
			break;
		}
        else if(nRet == 1){
            if(engine.recvBuffer[0] == 1){
            	 char[] name = new char[20];
                 char[] pwd = new char[12];
            	 for(int i = 0;i < 20;i++)
                 {
                	 if(engine.recvBuffer[i+1] != ' '){
                		 name[i] = engine.recvBuffer[i+1];
                	 }
                 }
                 for(int i = 0;i < 12;i++){
                	if(engine.recvBuffer[i+21] != ' '){
                		 pwd[i] = engine.recvBuffer[i+21];
                	 }
                 }
            	 String usrname = String.valueOf(name);
            	 String pass = String.valueOf(pwd);
            	 engine.LoginGame(usrname.trim(), pass.trim());	
            	 Log.v("123","注册线程结束");
            	 return;
            }
            // any other reply counts as a failed registration
            break;
         }
        else if(nRet == 0){
        	Log.v("123","jixudengdai");
        	continue;
        }else{
        	continue;
        }
     }

	 Log.v("123","注册失败");
	 engine.lastError =  "服务器故障，请登录官网www.cardportal.example注册账号";
	 Message mess = Message.obtain();
	 mess.what = 103;
	 mess.obj = engine.lastError;
	 engine.myHandler.sendMessage(mess); 			
	 Log.v("123","注册线程结束");
    }
   }

/*
 * Receives and dispatches server messages for an online game. After engine.initgu(), each pass
 * calls engine.recvmsg into recvBuffer. A positive count sets netDataReady, fills msgBuffer and
 * walks the queued 129-char messages, branching on each message's first char. The branches write
 * shared GameEngine fields such as room lists, online counts, error text, animation state and hold
 * counts, and they post numbered messages to engine.myHandler. A count of zero or less ends the
 * loop: it may post a disconnect error, then cancels loginTimer, calls closegu and returns.
 */
package net.melsalia.tienlen;

import android.os.Message;

import com.melsalia.utils.TLog;

final class ReceiveRunnable implements Runnable {
    /**
     * Engine whose buffers, flags, timer and handler every branch reads or writes.
     */
    final GameEngine engine;

    ReceiveRunnable(GameEngine gameEngine) {
        engine = gameEngine;
    }
    @Override
    public final void run() {
        TLog.v("123", "mScoketRunnable start");
        // Runs once before the first receive; its counterpart closegu runs only when a receive
        // returns zero or less.
        engine.initgu();
        while (true) {
            int result;
            // intCount is reused as the receive count, the copy index, the room index and, in the
            // type 2 branch, a player index.
            int intCount = 0, msgIndex;
            TLog.v("1", "recvmsg start");
            // The returned count picks the path: above zero the buffers are parsed, while zero or
            // less ends run.
            intCount = engine.recvmsg(engine.recvBuffer);
            // Running total across all receives; nothing here resets it.
            engine.receivedLength += intCount;
            TLog.v("1", "recvmsg length="+Integer.toString(engine.receivedLength));
            result = intCount;
            if (result > 0) {
                // Set before parsing. In online games, GameDrawThread checks netDataReady on its
                // view's engine, clears it and calls GetNetGameInfo.
                engine.netDataReady = true;
                TLog.v("123", "result123="+Integer.toString(result)+" type="+Integer.toString(engine.recvBuffer[0])+" buf2="+Integer.toString(engine.recvBuffer[1])+String.valueOf(engine.recvBuffer));
                engine.netgetgameinfo(engine.msgBuffer);
                TLog.v("123", "getgameinfo ok");
                // After this call, msgBuffer[0] is read as the number of queued messages, and the
                // messages follow from index 1.
                engine.getmsgbuf( engine.msgBuffer);
                // One scratch field serves all messages; every copy fills all 129 chars, so
                // nothing carries over from the previous message.
                char[] msgField = new char[129];
                TLog.v("456", "msgcount="+Integer.toString(engine.msgBuffer[0]));
                // The count is a char, so it is never negative, and zero skips the walk.
                if (engine.msgBuffer[0] > 0) {
                    // each message occupies 129 chars after the leading count
                    for (msgIndex = 0; msgIndex < engine.msgBuffer[0] && (msgIndex + 1) * 129 + 1 <= engine.msgBuffer.length; msgIndex++)
                    {
                        // Message msgIndex starts at index msgIndex * 129 + 1. For example, message 1 is
                        // copied from indices 130 to 258.
                        for (intCount = 0; intCount < 129; intCount++)
                        {
                            // The loop's length test keeps reads inside msgBuffer even if the
                            // count is too large. With a 388-char buffer, (2+1)*129+1 = 388 allows
                            // message 2, which reads up to index 387, and message 3 is never
                            // copied.
                            msgField[intCount] = engine.msgBuffer[msgIndex * 129 + 1 + intCount];
                        }
                        // Room-list message: reads room info, stores the room names, resets
                        // finished, sets loggedOut and refreshes the online counts.
                        if (msgField[0] == 'q')
                        {
                            TLog.v("123", "获取房间列表成功。");
                            // Only info[0], the room count, is read back from this buffer.
                            char[] info = new char[10];
                            char roomCount = 0;
                            engine.getroominfo(info);
                            roomCount = info[0];
                            // The room count is kept in engine.roomCount so later 'n' and 'o'
                            // updates know how many room entries to refresh.
                            engine.roomCount = roomCount;
                            // Rooms beyond roomNames.length are not stored, so a count larger than
                            // the array cannot overflow it.
                            for (intCount = 0; intCount < roomCount && intCount < engine.roomNames.length; intCount++) {
                                engine.roomNames[intCount] = engine.getroomname(intCount);
                            }
                            // finished is cleared and loggedOut set on every room-list message,
                            // whatever the counts turn out to be.
                            engine.finished = false;
                            engine.loggedOut = true;
                            // Entries that getonline leaves unwritten read as 0.
                            int[] online = new int[20];
                            for (intCount = 0; intCount < 20; intCount++) {
                                online[intCount] = 0;
                            }
                            // Element 0 of the online array goes to onlineCount and element k+1 to
                            // roomOnline[k]. For example, {x, a, b} yields roomOnline[0] = a and
                            // roomOnline[1] = b.
                            engine.getonline(online);
                            engine.onlineCount = online[0];
                            // At most min(roomCount, roomOnline.length, 19) rooms are copied,
                            // since entry k reads online[k+1] and online has 20 slots.
                            for (intCount = 0; intCount < roomCount && intCount < engine.roomOnline.length && intCount + 1 < online.length; intCount++) {
                                engine.roomOnline[intCount] = online[intCount + 1];
                            }
                        }
                        else if (msgField[0] == 'n' || msgField[0] == 'o')
                        {
                            // Online-count refresh: unlike the room-list branch, it reuses
                            // engine.roomCount from the last room-list message and leaves the room
                            // names as they are.
                            int[] online = new int[20];
                            for (intCount = 0; intCount < 20; intCount++) {
                                online[intCount] = 0;
                            }
                            engine.getonline(online);
                            // onlineCount is always taken from online[0], even when no room
                            // entries are copied.
                            engine.onlineCount = online[0];
                            for (intCount = 0; intCount < engine.roomCount && intCount < engine.roomOnline.length && intCount + 1 < online.length; intCount++) {
                                engine.roomOnline[intCount] = online[intCount + 1];
                            }
                        }
                        else if (msgField[0] == 'f')
                        {
                            // leaveReceived is also one of the two flags that the receive-failure
                            // path checks before posting a disconnect error.
                            engine.leaveReceived = true;
                            engine.myHandler.sendEmptyMessage(4);
                        }
                        else if (msgField[0] == 'w' || msgField[0] == 'v')
                        {
                            if (msgField[0] == 'w')
                            {
                                TLog.v("123", "119type="+Integer.toString(msgField[1]));
                                // packetCount is set to 2 only for this message type; no other
                                // branch here writes it.
                                engine.packetCount = 2;
                                if (msgField[1] == 1)
                                {
                                    engine.lastError = "已经登录的账号。";
                                }
                                else if (msgField[1] == 2)
                                {
                                    engine.lastError = "连接数据库服务器失败,请稍后登陆。";
                                }
                                else
                                {
                                    engine.lastError = "用户名或者密码错误。";
                                }
                                engine.lastError = engine.getmessage();
                                // Error reports use handler message 103 with the text in obj, and
                                // every error-posting branch here follows the same three steps.
                                Message msg = Message.obtain();
                                msg.what = 103;
                                msg.obj = engine.lastError;
                                engine.myHandler.sendMessage(msg);
                            }
                            else
                            {
                                TLog.v("123", "118 type="+Integer.toString(msgField[1]));
                                // Any value other than 1 in msgField[1], including 0, gives
                                // updateType 2.
                                if (msgField[1] == 1)
                                {
                                    engine.updateType = 1;
                                }
                                else
                                {
                                    engine.updateType = 2;
                                }
                                // Copies msgField[2..121] into updateUrl[0..119] and turns each
                                // zero char into a space, so all of the first 120 chars are
                                // written with no terminator. For example, "ab" followed by zeros
                                // becomes "ab" and 118 spaces. updateUrl must hold at least 120
                                // chars.
                                for (intCount = 0; intCount < 120; intCount++)
                                {
                                    if (msgField[intCount + 2] == 0)
                                    {
                                        engine.updateUrl[intCount] = ' ';
                                    }
                                    else
                                    {
                                        engine.updateUrl[intCount] = msgField[intCount + 2];
                                    }
                                }
                                TLog.v("123", "update msg ="+String.valueOf(msgField));
                                // Posted after updateUrl and updateType are both written.
                                engine.myHandler.sendEmptyMessage(104);
                            }
                        }
                        else if (msgField[0] == 2)
                        {
                            // continue here moves on to the next queued message, not to the next
                            // receive; the same holds for the other continue statements in this
                            // loop.
                            if (engine.gameView == null)
                            {
                                continue;
                            }
                            try
                            {
                                // Read before GetGameStatus refreshes the view, so the pass and
                                // animation checks use the player whose turn it was before the
                                // refresh.
                                intCount = engine.gameView.m_nWhoIsOnTurn;
                                engine.gameView.GetGameStatus();
                                // A player recorded as passed gets no animation for this play.
                                if (!engine.gameView.getPlayerPass(intCount)) {
                                    // The animation type depends on lastPlayType: PLANEP or PLANESI
                                    // gives 3, SINGLELINE gives 2, and BOMB or SUPPER gives 1, but 1
                                    // only if that player has not passed. The index resets to 0 so the
                                    // animation starts from its first frame.
                                    if (engine.gameView.lastPlayType == GameView.PLANEP || engine.gameView.lastPlayType == GameView.PLANESI)
                                    {
                                        engine.m_nAniType = 3;
                                        engine.m_nAniIdx = 0;
                                        engine.m_bDrawAni = true;
                                    }
                                    // The type checks are separate ifs, so when none matches, the
                                    // animation fields keep their previous values.
                                    if (engine.gameView.lastPlayType == GameView.SINGLELINE)
                                    {
                                        engine.m_nAniType = 2;
                                        engine.m_nAniIdx = 0;
                                        engine.m_bDrawAni = true;
                                    }
                                    if ((engine.gameView.lastPlayType == GameView.BOMB || engine.gameView.lastPlayType == GameView.SUPPER) && !engine.gameView.getPlayer(intCount).Pass)
                                    {
                                        engine.m_nAniType = 1;
                                        engine.m_nAniIdx = 0;
                                        engine.m_bDrawAni = true;
                                    }
                                }
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                        else if (msgField[0] == 10)
                        {
                            if (engine.gameView == null)
                            {
                                continue;
                            }
                            try
                            {
                                // GetGameStatus runs only with sound on, so with sound off this
                                // message changes no state at all.
                                if (engine.soundEnabled)
                                {
                                    engine.gameView.GetGameStatus();
                                    // A score above 0 plays sound 2, while zero or a negative
                                    // score plays sound 3.
                                    if (engine.gameView.SPlayer.CurrScore > 0)
                                    {
                                        MelsaliaApplication.getInstance().soundPool.play(2);
                                    }
                                    else
                                    {
                                        MelsaliaApplication.getInstance().soundPool.play(3);
                                    }
                                }
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                        else if (msgField[0] == 5)
                        {
                            // Chars are unsigned, so a seat value of 0 gives -1 and is skipped.
                            // Values 1 to 3 map to chairs 0 to 2; for example, 2 gives chair 1.
                            int chair = msgField[1] - 1;
                            TLog.v("123", "shuohua"+Integer.toString(chair)+" "+Integer.toString(msgField[2]));
                            if (chair < 0 || chair > 2) {
                                continue;
                            }

                            engine.holdCounts[chair] = msgField[2];
                            // The cooldown is set to 5 only for counts 1 to 4; a count of 0 or
                            // above 4 leaves the chair's previous cooldown unchanged.
                            if (engine.holdCounts[chair] > 0 && engine.holdCounts[chair] <= 4)
                            {
                                engine.cooldowns[chair] = 5;
                            }
                        }
                        else if (msgField[0] == 7)
                        {
                            engine.sending = true;
                            engine.gameStarted = false;
                            // With a game view, only its waiting flag is cleared; without one,
                            // handler message 2 is posted instead.
                            if (engine.gameView != null)
                            {
                                engine.gameView.waiting = false;
                            }
                            else
                            {
                                engine.myHandler.sendEmptyMessage(2);
                            }
                        }
                        else if (msgField[0] == 9)
                        {
                            TLog.v("123", "msgbuf[0]=9");
                            // Seat indexes 0, 1 and 2 fill playerOne, playerTwo and playerThree in
                            // that order.
                            engine.playerOne.Name = engine.getplayername(0);
                            engine.playerTwo.Name = engine.getplayername(1);
                            engine.playerThree.Name = engine.getplayername(2);
                            TLog.v("123", "msgbuf[0]=9 ok");
                        }
                        else if (msgField[0] == 12)
                        {
                            // Unlike type 7, this type always posts message 2, whether or not a
                            // game view exists.
                            engine.sending = true;
                            TLog.v("123", "msgbuf[0]==12 start");
                            engine.myHandler.sendEmptyMessage(2);
                            TLog.v("123", "msgbuf[0]==12 ok");
                        }
                        else if (msgField[0] == 'p')
                        {
                            // Both msgField[1] == 0 and msgField[3] == 1 are required to set
                            // reconnecting and loggedOut, but scoreShown is cleared for every 'p'
                            // message.
                            if (msgField[1] == 0 && msgField[3] == 1)
                            {
                                TLog.v("123", "获取房间桌子成功。");
                                engine.reconnecting = true;
                                engine.loggedOut = true;
                            }
                            engine.scoreShown = false;
                        }
                        else if (msgField[0] == 'u')
                        {
                            engine.gameStarted = false;
                            engine.lastError = "你的游戏币不足！";
                            Message msg = Message.obtain();
                            msg.what = 103;
                            msg.obj = engine.lastError;
                            engine.myHandler.sendMessage(msg);
                        }
                        else if (msgField[0] == 'g')
                        {
                            engine.gameStarted = false;
                            // Only code 1 also posts handler message 4; every code still ends with
                            // the 103 error post below.
                            if (msgField[1] == 1)
                            {
                                engine.lastError = "由于你长时间没有开始，服务器请你离开本桌游戏";
                                engine.myHandler.sendEmptyMessage(4);
                            }
                            else if (msgField[1] == 2)
                            {
                                engine.lastError = "由于你的数据不符合设置,有玩家不想与你一起游戏,请选择其他桌就座";
                            }
                            else if (msgField[1] == 3)
                            {
                                engine.lastError = "该游戏桌现在有你不想与其游戏的玩家,如果你想与他们一起游戏,请改变你的设置";
                            }
                            else if (msgField[1] == 4)
                            {
                                engine.lastError = "有玩家请你离开，成为超级玩家将不受此限制";
                            }
                            else if (msgField[1] == 5)
                            {
                                engine.lastError = "你已经在游戏中";
                            }
                            else
                            {
                                engine.lastError = "坐下游戏失败";
                            }
                            engine.lastError = engine.getmessage();
                            Message msg = Message.obtain();
                            msg.what = 103;
                            msg.obj = engine.lastError;
                            engine.myHandler.sendMessage(msg);
                        }
                        else if (msgField[0] == 'd')
                        {
                            engine.lastError = engine.getmessage();
                            Message msg = Message.obtain();
                            msg.what = 103;
                            msg.obj = engine.lastError;
                            engine.myHandler.sendMessage(msg);
                        }
                        else if (msgField[0] == 4)
                        {
                            intCount = msgField[2];
                        }
                        else if (msgField[0] == 1)
                        {
                            TLog.e("sound_test", "msgbuf[o]==1 了哈");
                            // Types 1 and 3 both play sound 1, and both do nothing when sound is
                            // off.
                            if (!engine.soundEnabled)
                            {
                                continue;
                            }

                            MelsaliaApplication.getInstance().soundPool.play(1);
                        }
                        else if (msgField[0] == 3)
                        {
                            TLog.e("sound_test", "msgbuf[3]==1 了哈");
                            if (!engine.soundEnabled)
                            {
                                continue;
                            }

                            MelsaliaApplication.getInstance().soundPool.play(1);
                        }
                        else if (msgField[0] == 11)
                        {
                            engine.lastError = "有玩家逃跑，请重新开始游戏。";
                            Message msg = Message.obtain();
                            msg.what = 103;
                            msg.obj = engine.lastError;
                            engine.myHandler.sendMessage(msg);
                        }
                        else if (msgField[0] == 13)
                        {
                            // Animation type 4 starts only when chars 4 and 6 are both 1, and it
                            // restarts from frame 0.
                            if (msgField[4] == 1 && msgField[6] == 1)
                            {
                                engine.m_nAniType = 4;
                                engine.m_nAniIdx = 0;
                                engine.m_bDrawAni = true;
                            }
                        }
                    }
                }
                // Logged after every message in the batch has been handled.
                TLog.v("1", "recvmsg end");
            }
            else
            {
                // The error (103) and then message 1 are posted, in that order, only when both
                // seatReady and leaveReceived are set.
                if (engine.seatReady && engine.leaveReceived)
                {
                    engine.lastError = "与游戏服务器连接断开。";
                    Message msg = Message.obtain();
                    msg.what = 103;
                    msg.obj = engine.lastError;
                    engine.myHandler.sendMessage(msg);
                    engine.myHandler.sendEmptyMessage(1);
                }
                // Every ending through this branch cancels loginTimer and then calls closegu
                // before run returns.
                engine.loginTimer.cancel();
                engine.closegu();
                return;
            }
        }
    }
}

/*
 * Holds one shared list of MessageObServer instances and forwards each notice text to every one of
 * them through notifyEpgChange, in attach order. getMessageSubjectImplInstance creates the single
 * instance lazily on its first call.
 */
package com.jalnotor.sdk.subjectImpl;

import com.jalnotor.sdk.observer.MessageObServer;
import com.jalnotor.sdk.subjectlistenner.MessageSubject;

import java.util.ArrayList;
import java.util.List;

/**
 * 单例模式，管理所有的Observer
 */

public class MessageSubjectImpl implements MessageSubject {

    private static MessageSubjectImpl myMessageSubject;
    private List<MessageObServer> observers=new ArrayList<MessageObServer>();

    private MessageSubjectImpl(){
    }

    /**
     * 获取SubjectImpl实例方法
     */
    public static MessageSubjectImpl getMessageSubjectImplInstance(){
        if(myMessageSubject==null){
            myMessageSubject=new MessageSubjectImpl();
        }
        return myMessageSubject;
    }

    @Override
    public void attach(MessageObServer messageObServer) {
        // Duplicates are not checked, so an observer attached twice is notified twice, and each
        // remove call drops only one occurrence.
        observers.add(messageObServer);
    }

    @Override
    public void remove(MessageObServer messageObServer) {
        observers.remove(messageObServer);
    }

    @Override
    public void notice(String text) {
        for(int i=0;i<observers.size();i++){
            MessageObServer messageObServer=observers.get(i);
            messageObServer.notifyEpgChange(text);
        }
    }
}

package com.taltevo.tool;

import java.util.LinkedList;
import java.util.List;

public class Bluto {
    private byte[] buf = new byte[1024];
    
    private int currentCode;
    private int lastCode;
    private int emitPosition;
    private int maxPos;
    public Bluto() {
    }

    
    public byte[] get(BlutoMixer mixer) {
        mixer.setBluto(this);
        this.maxPos = 0;
        mixer.keyRun();
        
        byte[] val = new byte[this.maxPos + 1];
        
        System.arraycopy(this.buf, 0, val, 0, this.maxPos + 1);
        return val;
    }
    
    void handleBit0() {
        this.emit(0x01);
    }
    
    void handleBit1() {
        this.emit(0x01 << 1);
    }
    
    void handleBit2() {
        this.emit(0x01 << 2);
    }
    
    void handleBit3() {
        this.emit(0x01 << 3);
    }
    
    void handleBit4() {
        this.emit(0x01 << 4);
    }
    
    void handleBit5() {
        this.emit(0x01 << 5);
    }
    
    void handleBit6() {
        this.emit(0x01 << 6);
    }
    
    void handleBit7() {
        this.emit(0x01 << 7);
    }
    
    void handleBit8() {
        this.emit(0x01 << 8);
    }
    
    void handleBit9() {
        this.emit(0x01 << 9);
    }
    
    void handleBit10() {
        this.emit(0x01 << 10);
    }
    
    void handleBit11() {
        this.emit(0x01 << 11);
    }
    
    void handleBit12() {
        this.emit(0x01 << 12);
    }
    
    void handleBit13() {
        this.emit(0x01 << 13);
    }
    
    void handleBit14() {
        this.emit(0x01 << 14);
    }
    
    void handleBit15() {
        this.emit(0x01 << 15);
    }
    
    void handleEnd() {
        this.emit(0x7fffffff);
    }
    
    private void emit(int val) {
        // validate before operation, 0x7fffffff is for terminate flag
        if(val < 0 || val == 0x7fffffff) {
            if(val != 0x7fffffff) {
                throw new RuntimeException("Invalid emitting value");
            }
            
            if(this.emitPosition % 2 == 0) {
                this.lastCode = this.currentCode;
                this.currentCode = 0;
                this.emitPosition++;
            } else {
                if(this.lastCode > this.maxPos) {
                    this.maxPos = this.lastCode;
                }
                
                int length = this.maxPos + 1;
                if(length > this.buf.length) {
                    int newLength = ((length + 1024 - 1) / 1024) * 1024;
                    byte[] newBuf = new byte[newLength];
                    System.arraycopy(this.buf, 0, newBuf, 0, this.buf.length);
                    this.buf = newBuf;
                }
                this.buf[this.lastCode] = (byte) this.currentCode;
                this.currentCode = 0;
                this.emitPosition++;
            }
        } else {
            this.currentCode |= val;
        }
    }
    
    private List<String> getCallerInfo() {
        List<String> callerList = new LinkedList<String>();
        
        try {
            throw new RuntimeException();
        } catch(RuntimeException e) {
            StackTraceElement[] elements = e.getStackTrace();
            for(StackTraceElement elem : elements) {
                callerList.add(elem.getClassName() + ":" + elem.getMethodName());
            }
        }
        return callerList;
    }
    
}

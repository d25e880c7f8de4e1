package com.taltevo.tool;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class BlutoMixer {
    Object bluto;
    Map<String, Method> boundMethods = new HashMap<String, Method>();
    
    public void setBluto(Object bluto) {
        this.bluto = bluto;
    }
    
    public void keyRun() {
        // Should be implemented by derived class
    } 
    
    protected void handleBit0() {
        bind();
    }
    
    protected void handleBit1() {
        bind();
    }
    
    protected void handleBit2() {
        bind();
    }
    
    protected void handleBit3() {
        bind();
    }
    
    protected void handleBit4() {
        bind();
    }
    
    protected void handleBit5() {
        bind();
    }
    
    protected void handleBit6() {
        bind();
    }
    
    protected void handleBit7() {
        bind();
    }
    
    protected void handleBit8() {
        bind();
    }
    
    protected void handleBit9() {
        bind();
    }
    
    protected void handleBit10() {
        bind();
    }
    
    protected void handleBit11() {
        bind();
    }
    
    protected void handleBit12() {
        bind();
    }
    
    protected void handleBit13() {
        bind();
    }
    
    protected void handleBit14() {
        bind();
    }
    
    protected void handleBit15() {
        bind();
    }
    
    protected void handleEnd() {
        bind();
    }
    
    private void bind() {
        String name = getSelfName();
        Method method = this.boundMethods.get(name);
        if(method != null) {
            try {
                method.invoke(this.bluto);
            } catch(IllegalAccessException e) {
                throw new RuntimeException("Invalid bluto jar");
            } catch(IllegalArgumentException e) {
                throw new RuntimeException("Invalid bluto jar");
            } catch(InvocationTargetException e) {
                throw new RuntimeException("Invalid bluto jar");
            }
        } else {
            try {
                method = this.bluto.getClass().getDeclaredMethod(name);
                method.setAccessible(true);
            } catch(NoSuchMethodException e) {
                throw new RuntimeException("Invalid bluto jar");
            } catch(SecurityException e) {
                throw new RuntimeException("Invalid bluto jar");
            }
            this.boundMethods.put(name, method);
            try {
                method.invoke(this.bluto);
            } catch(IllegalAccessException e) {
                throw new RuntimeException("Invalid bluto jar");
            } catch(IllegalArgumentException e) {
                throw new RuntimeException("Invalid bluto jar");
            } catch(InvocationTargetException e) {
                throw new RuntimeException("Invalid bluto jar");
            }
            
        }
    }
    
    private String getSelfName() {
        try {
            throw new RuntimeException();
        } catch(RuntimeException e) {
            StackTraceElement[] elements = e.getStackTrace();
            return elements[2].getMethodName();
        }
    }
}

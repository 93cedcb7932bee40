/*
 * Wraps reflection lookups and calls so that a failure prints a stack trace and returns null
 * instead of throwing; getField and setField are the exception and pass their exceptions on. A
 * chain such as classForName, getMethod, invoke ends in null if any step fails, because each step
 * returns null for a null input.
 */
package cn.evledex.dm.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectUtil {

	public static Class classForName(String className){
		if(isNullOrEmpty(className)){
			return null;
		}
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Class.getConstructor finds public constructors only.
	 */
	public static Constructor getConstrcutor(Class clazz,Class... parameterTypes){
		if(clazz == null){
			return null;
		}else {
			try {
				return clazz.getConstructor(parameterTypes);
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
				return null;
			}
		}
	}
	
	public static Method getMethod(Class clazz,String methodName,Class... parameterTypes){
		if(clazz == null || isNullOrEmpty(methodName)){
			return null;
		}else {
			try {
				return clazz.getMethod(methodName, parameterTypes);
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
				return null;
			}
		}
	}

	public static Object newInstance(Constructor constructor,Object... args){
		if(constructor == null){
			return null;
		}
			try {
				return constructor.newInstance(args);
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		return null;
	}
	
	/**
	 * A null target returns null before any call, so static methods can't be called through here;
	 * a null result can also mean the target threw, returned null or is void.
	 */
	public static Object invoke(Method method,Object obj,Object... args){
		if(method == null || obj == null){
			return null;
		}
			try {
				return method.invoke(obj, args);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		return null;
	}
	
	public static Object getFieldValue(Object obj,String name){
		if(obj == null || isNullOrEmpty(name)){
			return null;
		}
		Field field;
		Object value = null;
		try {
			// getDeclaredField sees only fields declared on the runtime class itself, so an
			// inherited field ends in null here; getField takes the declaring class and can reach
			// those.
			field = obj.getClass().getDeclaredField(name);
		} catch (NoSuchFieldException e1) {
			e1.printStackTrace();
			return value;
		}
		field.setAccessible(true);
		try {
			value = field.get(obj);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return value;
	}
	
	public static Object getField(Object obj,Class objClass,String fieldName) throws IllegalAccessException, NoSuchFieldException{
		Field field = objClass.getDeclaredField(fieldName);
		field.setAccessible(true);
		return field.get(obj);
	}
	
	public static void setField(Object obj, Class objClass, String fieldName,Object value)throws IllegalAccessException, NoSuchFieldException{
		Field field = objClass.getDeclaredField(fieldName);
		field.setAccessible(true);
		field.set(obj, value);
	}
	
	private static boolean isNullOrEmpty(String str){
		// Strings that hold only whitespace count as empty.
		return str == null || str.trim().length()==0;
			
	}
}

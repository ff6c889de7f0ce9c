/*
 * Holds one Integer key and one Integer value in public fields; the no-argument constructor leaves
 * both null.
 */
package com.google.androidlib.collection;

/**
 * 整型key和value的键值对
 * 
 */
public class IntegerValuePair {
	public Integer key;
	public Integer value;
	
	public IntegerValuePair(){
		
	}
	
	public IntegerValuePair(Integer key, Integer value){
		this.key = key;
		this.value = value;
	}
	
	
}

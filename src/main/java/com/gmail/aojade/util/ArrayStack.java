/*
 * Stack on top of ArrayList whose top is the last element; pop and peek throw EmptyStackException
 * when empty.
 */
package com.gmail.aojade.util;

import java.util.ArrayList;
import java.util.EmptyStackException;

public class ArrayStack extends ArrayList {

	public Object peek() {

		int sz = size();

		if (sz == 0) {
			throw new EmptyStackException();
		}

		return get(sz - 1);
	}

	public Object pop() {

		int sz = size();

		if (sz == 0) {
			throw new EmptyStackException();
		}

		return remove(sz - 1);
	}

	public Object push(Object item) {
		add(item);
		return item;
	}
}

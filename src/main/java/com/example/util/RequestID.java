package com.example.util;

/**
 * Tags a kind of request; listeners compare it by identity.
 */
public class RequestID {
}

/*
 * Empty implementation of the contract's model role, which declares no methods.
 */
package com.lorlenix.wygamesdk.login.wyaccount;

public class WyAccountRegisterOrLoginModel implements WyAccountRegisterOrLogin.Model {
}

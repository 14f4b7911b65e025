/*
 * Implements the phone model contract, which declares no methods.
 */
package com.lorlenix.wygamesdk.login.phone;

public class PhoneLoginModel implements PhoneLogin.Model {
}

/*
 * Defines a fixed set of three user type constants.
 */
package fr.seltatix.lavoisier.xpath;

public enum UserType {
  /**
   * Declaration order sets the ordinals, so IP is 0 and LOGIN is 2.
   */
  IP, DN, LOGIN;
}

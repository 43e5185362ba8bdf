package common;

/**
 * Result of the last password save or change, read once through SessionState.IsPasswordChanged.
 */
public enum PasswordChange {
    NoChange, OK, Error, WrongPassword
}

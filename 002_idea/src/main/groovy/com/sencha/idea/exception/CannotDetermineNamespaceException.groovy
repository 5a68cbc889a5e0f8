package com.sencha.idea.exception

/**
 * Thrown when the namespace of a class cannot be determined.
 */
class CannotDetermineNamespaceException extends Exception {

}

/*
 * Replacement of the app's backend for local runs and tests (not the real service).
 * A refused request: the server answers HTTP 200 with {"errors":[{"error_n":code,"error_msg":message}]}.
 */
package it.prirovik.stubserver;

final class StubError extends RuntimeException {
    private static final long serialVersionUID = 1L;

    final String code;

    StubError(String code, String message) {
        super(message);
        this.code = code;
    }

    static StubError notFound(String what) {
        return new StubError("not_found", what);
    }

    static StubError invalid(String message) {
        return new StubError("invalid_field", message);
    }

    static StubError forbidden(String message) {
        return new StubError("forbidden", message);
    }

    static StubError state(String message) {
        return new StubError("invalid_state", message);
    }
}

package app.login.third;

public interface LoginCallback {
}

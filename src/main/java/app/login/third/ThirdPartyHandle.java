package app.login.third;

public class ThirdPartyHandle {
    public static ThirdPartyHandle instance;
}

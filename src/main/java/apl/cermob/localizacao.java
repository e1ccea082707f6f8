package apl.cermob;

// a module that this part of the app does not start
public class localizacao {
}

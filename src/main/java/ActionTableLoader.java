// The apparel table (ArmorData) under the name GameScreen and GameScreen2 load and read it by.
final class ActionTableLoader extends ArmorData { private ActionTableLoader() {} }

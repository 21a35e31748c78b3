final class ActionTableLoader extends ArmorData { private ActionTableLoader() {} }

/*
 * Base for script environments written in Java: it binds to the main applet with no page and
 * refuses LoadScripts by throwing.
 */
package z012lib.z012Core.z012Language;

import z012lib.z012Core.z012Model.z012ModelDefine.z012AppletFactory;

public abstract  class z012ScriptEnv_NativeBase extends z012IScriptEnv {

    protected z012ScriptEnv_NativeBase() {
        this.setCurrentApplication(z012AppletFactory.Instance.getMainApplet());
        this.setCurrentPage(null);
    }
    @Override
    public void LoadScripts(String _scripts) throws Exception
    {
       throw new Exception("原生代码中不支持LoadScripts");
    }
 }

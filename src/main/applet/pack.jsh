// 打包应用：把 app.zip 按 security/ 方式写成 appdata.z（z012AppSecurity.ResolveAppData 读取的格式）
new z012lib.z012Core.z012App.z012DataIO("pack").WriteBytes("security/appdata.z", java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("app.zip")));
/exit
